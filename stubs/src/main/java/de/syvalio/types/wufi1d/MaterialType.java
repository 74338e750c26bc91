// Small replacement for the missing framework class: a material of the component model.
package de.syvalio.types.wufi1d;

public class MaterialType<S extends ScalarType> {
}
