/*
 * Callbacks for changes to the default sensitivity class, material decline, wood species, wood
 * surface, modelling factor and signal model, extending the generic post ConfigListener.
 */
package de.syvalio.vtt;

import de.syvalio.post.data.SignalModel;

/**
 * The fully qualified name is needed because the parent interface has the same simple name.
 */
public interface ConfigListener extends de.syvalio.post.ConfigListener {

    void  defaultSensitivityClassChanged(SensitivityClass newValue);

    void  defaultMaterialDeclineChanged(double newValue);

    void  defaultWoodSpeciesChanged(double newValue);

    void  defaultWoodSurfaceChanged(double newValue);

    void  defaultModellingFactorChanged(double newValue);
    
    void defaultSignalModelChanged(SignalModel newValue);
}
