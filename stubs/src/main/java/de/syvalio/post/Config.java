// Small replacement for the missing framework class: the program's settings, kept in an XML file.
package de.syvalio.post;

import de.syvalio.post.data.SignalModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The file is &lt;user.home&gt;/Documents/getConfigSubDir()/getConfigFileName(): root element
 * getConfigRoot(), one &lt;entry key="…"&gt;value&lt;/entry&gt; per property. It is loaded in the
 * constructor, so subclass field initialisers can read {@link #p}.
 */
public abstract class Config {

	private static final String INITIAL_AXIS = "InitialAxis";
	private static final String SHOW_SYSTEM_INFORMATION = "ShowSystemInformation";
	private static final String L1 = "L1";
	private static final String L2 = "L2";
	private static final String L1_INTERIOUR = "L1_Interiour";
	private static final String L2_INTERIOUR = "L2_Interiour";

	protected static Config instance;

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	protected final Properties p = new Properties();

	private final Collection<ConfigListener> listeners = new ConcurrentLinkedQueue<>();
	/**
	 * Axis codes: 0 hours, 1 quarters, 2 months.
	 */
	private final IntegerProperty usedAxes = new SimpleIntegerProperty();
	private boolean autoSave = true;

	protected Config() {
		Path file = configFile();
		if (Files.exists(file)) {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
				NodeList entries = doc.getDocumentElement().getElementsByTagName("entry");
				for (int i = 0; i < entries.getLength(); i++) {
					Element e = (Element) entries.item(i);
					p.setProperty(e.getAttribute("key"), e.getTextContent());
				}
			} catch (Exception e) {
				logger.error("cannot read " + file, e);
			}
		}
		usedAxes.set(getInitialAxis());
	}

	public static Config getInstance() {
		return instance;
	}

	protected abstract String getConfigSubDir();

	protected abstract String getConfigFileName();

	protected abstract String getConfigRoot();

	public abstract String getProjectFileExtension();

	public abstract String getProjectFileXMLExtension();

	public abstract String getProjectLogFileName();

	public abstract String getLockFileName();

	public abstract SignalModel getSignalModel();

	public abstract void setSignalModel(SignalModel signalModel);

	private Path configFile() {
		return Paths.get(System.getProperty("user.home"), "Documents", getConfigSubDir(), getConfigFileName());
	}

	/**
	 * Writes the settings, but only while auto-save is on.
	 */
	protected void storeConfig() throws IOException {
		if (!autoSave) {
			return;
		}
		Path file = configFile();
		Files.createDirectories(file.getParent());
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(getConfigRoot());
			doc.appendChild(root);
			for (String key : new TreeSet<>(p.stringPropertyNames())) {
				Element e = doc.createElement("entry");
				e.setAttribute("key", key);
				e.setTextContent(p.getProperty(key));
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
		} catch (Exception e) {
			throw new IOException("cannot write " + file, e);
		}
	}

	/**
	 * While off, storeConfig writes nothing; turning it on writes once.
	 */
	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
		if (autoSave) {
			store();
		}
	}

	private void set(String key, String value) {
		p.setProperty(key, value);
		store();
	}

	private void store() {
		try {
			storeConfig();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}

	private double getDouble(String key, double def) {
		return Double.parseDouble(p.getProperty(key, Double.toString(def)));
	}

	public void addConfigListener(ConfigListener listener) {
		listeners.add(listener);
	}

	public void removeConfigListener(ConfigListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The axis scheme the open charts use now.
	 */
	public IntegerProperty usedAxes() {
		return usedAxes;
	}

	public int getUsedAxis() {
		return usedAxes.get();
	}

	/**
	 * The stored default axis scheme.
	 */
	public int getInitialAxis() {
		return Integer.parseInt(p.getProperty(INITIAL_AXIS, "0"));
	}

	public void setInitialAxis(int axis) {
		set(INITIAL_AXIS, Integer.toString(axis));
		usedAxes.set(axis);
	}

	public boolean showSystemInformation() {
		return Boolean.parseBoolean(p.getProperty(SHOW_SYSTEM_INFORMATION, "false"));
	}

	public void setShowSystemInformation(boolean show) {
		set(SHOW_SYSTEM_INFORMATION, Boolean.toString(show));
	}

	/**
	 * Signal-light limits (mould index) for the other exposition class.
	 */
	public double getL1Val() {
		return getDouble(L1, 2);
	}

	public double getL2Val() {
		return getDouble(L2, 3);
	}

	/**
	 * Signal-light limits (mould index) for the interior exposition class.
	 */
	public double getL1_InteriourVal() {
		return getDouble(L1_INTERIOUR, 1);
	}

	public double getL2_InteriourVal() {
		return getDouble(L2_INTERIOUR, 2);
	}

	public void setL1(Number value) {
		set(L1, value.toString());
	}

	public void setL2(Number value) {
		set(L2, value.toString());
	}

	public void setL1_Interiour(Number value) {
		set(L1_INTERIOUR, value.toString());
	}

	public void setL2_Interiour(Number value) {
		set(L2_INTERIOUR, value.toString());
	}
}
