// Small replacement for the missing framework class: a scalar value of the component model.
package de.syvalio.types.wufi1d;

public class ScalarType {
}
