/*
 * Keeps the application settings as a singleton, built in a static initializer and stored in
 * Config's shared instance field. Values live in the inherited properties p. Each setter writes p
 * and persists it with storeConfig(); the signal-model and modelling-factor setters then notify
 * the listeners held in this class's own queue. The current material is read from p once at
 * construction, falling back to SAPWOOD_PINE, and the material-derived getters delegate to it.
 */
package de.syvalio.vtt;

import de.syvalio.post.Config;
import de.syvalio.post.data.SignalModel;
import de.syvalio.vtt.gui.VttSignalModel;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VTTConfig extends Config {
	static {
		instance = new VTTConfig();
	}

	/**
	 * A second listener list alongside Config's own: only listeners added through
	 * addConfigListener here receive the signal-model and modelling-factor callbacks, and the
	 * concurrent queue tolerates additions during a notification loop.
	 */
	private Collection<ConfigListener> configListeners = new ConcurrentLinkedQueue<>();

	private VTTConfig() {
	}

	public static VTTConfig getInstance() {
		return (VTTConfig) instance;
	}

	/**
	 * Unterordner eines Dokumenteordners in dem die Config ist
	 */
	@Override
	protected String getConfigSubDir() {
		return "WUFI" + File.separator + "WUFIVTT";
	}

	/**
	 * Dateiname in dem die Config abgelegt werden soll
	 *
	 * @return Config Dateiname
	 */
	@Override
	protected String getConfigFileName() {
		return "wufivtt.xml";
	}

	/**
	 * Root Bezeichner der Config.
	 *
	 * @return config root
	 */
	@Override
	protected String getConfigRoot() {
		return "wufivtt";
	}

	@Override
	public String getProjectFileExtension() {
		return ".wvtt";
	}

	@Override
	public String getProjectFileXMLExtension() {
		return ".vtt.xml";
	}

	@Override
	public String getProjectLogFileName() {
		return "vtt.log";
	}

	public SensitivityClass getSensitivityClass() {
		return material.sensitivity();
	}

	/**
	 * With the default SAPWOOD_PINE this is ALMOST_NONE's 0.1, and getSurfaceQuality() gives
	 * PLANED's 0.
	 */
	public double getMaterialDecline() {
		return material.material().decline();
	}

	@Override
	public String getLockFileName() {
		return "VTT-Mould";
	}

	public double getWoodTypeValue() {
		return getWoodType().value();
	}

	public IWoodType getWoodType() {
		return material.woodType();
	}

	public double getSurfaceQuality() {
		return getSurface().quality();
	}

	public ISurface getSurface() {
		return material.surface();
	}

	@Override
	public SignalModel getSignalModel() {
		return VttSignalModel.ofIdString(p.getProperty("SignalModel"));
	}

	@Override
	public void setSignalModel(SignalModel signalModel) {
		p.setProperty("SignalModel", Integer.toString(signalModel.id()));
		// Listeners hear of the change only after storing succeeds; on IOException the error is
		// logged and the new value remains only in p.
		try {
			storeConfig();
			fireDefaultSignalModelChanged(signalModel);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void fireDefaultSignalModelChanged(SignalModel signalModel) {
		for (ConfigListener listener : configListeners) {
			listener.defaultSignalModelChanged(signalModel);
		}
	}

	public double getModellingFactor() {
		// A missing property yields 1.0, and a malformed stored value throws
		// NumberFormatException.
		return Double.parseDouble(p.getProperty("ModellingFactor", "1"));
	}

	public void setModellingFactor(double factor) {
		p.setProperty("ModellingFactor", String.valueOf(factor));
		try {
			storeConfig();
			fireDefaultModellingFactorChanged(factor);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void fireDefaultModellingFactorChanged(double factor) {
		for (ConfigListener listener : configListeners) {
			listener.defaultModellingFactorChanged(factor);
		}
	}

	public void addConfigListener(ConfigListener configListener) {
		super.addConfigListener(configListener);
		configListeners.add(configListener);
	}

	public void removeConfigListener(ConfigListener configListener) {
		super.removeConfigListener(configListener);
		configListeners.remove(configListener);
	}

	private Material getMaterialFromFile() {
		Material def = Material.Ashrae.SAPWOOD_PINE;
		String materialName = p.getProperty("Material");
		if (materialName != null) {
			try {
				return Material.valueOf(materialName);
			} catch (IllegalArgumentException e) {
				return def;
			}
		}
		return def;
	}
	/**
	 * Initialized during construction, so it reflects p as it stands then; later edits of p
	 * outside setMaterial() do not change it.
	 */
	private Material material = getMaterialFromFile();

	public Material getMaterial() {
		return material;
	}

	/**
	 * The field is updated before persisting, so it holds the new material even if storing fails;
	 * no listener is told about material changes.
	 */
	public void setMaterial(Material material) {
		this.material = material;

		p.setProperty("Material", material.name());
		try {
			storeConfig();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
}
