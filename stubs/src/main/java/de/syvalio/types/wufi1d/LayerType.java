// Small replacement for the missing framework class: a layer of the component model.
package de.syvalio.types.wufi1d;

public class LayerType<S extends ScalarType, M extends MaterialType<S>> {
}
