/*
 * Main window that plugs the VTT-specific pieces into the generic DefaultMain frame, with each
 * override acting as a factory or lookup the base class calls. Case, component and project types
 * come from VTTProject.OBJECTFACTORY and are then wrapped in the VTT subclasses. Dialogs (Options,
 * AboutVtt), the VTTConfig and Version singletons, icons and the help file name are supplied the
 * same way. projectTypeClasses and postTypeClasses give the base class the concrete classes it
 * works with for project and post data.
 */
package de.syvalio.vtt.gui;

import de.syvalio.post.PostProject;
import de.syvalio.post.gui.DefaultAbout;
import de.syvalio.post.gui.DefaultMain;
import de.syvalio.post.gui.DefaultVersion;
import de.syvalio.post.gui.ImageLoader;
import de.syvalio.post.gui.listener.CaseSelectionListener;
import de.syvalio.post.util.IniFile;
import de.syvalio.types.wufi1d.ComponentType;
import de.syvalio.types.wufi1d.DefaultCaseType;
import de.syvalio.types.wufi1d.LayerType;
import de.syvalio.types.wufi1d.MaterialType;
import de.syvalio.types.wufi1d.PostProjectType;
import de.syvalio.types.wufi1d.ScalarType;
import de.syvalio.vtt.Material;
import de.syvalio.vtt.VTTConfig;
import de.syvalio.vtt.VTTProject;
import de.syvalio.vtt.WUFIVTTData;
import de.syvalio.vtt.gui.res.ResBundle;
import de.syvalio.vtt.types.VTTCaseType;
import de.syvalio.vtt.types.VTTPostType;
import de.syvalio.vtt.types.VTTProjectType;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;

public class MainVtt extends DefaultMain<WUFIVTTData, VTTCaseType> implements ActionListener, CaseSelectionListener {
	private static final long serialVersionUID = 5124388292592371804L;
	
	private static final Color BACKGROUND_COLOR = new Color(255, 233, 197);
	private static final String HELP_WUFI_VTT = "help/WUFIVtt";
	
	
	public MainVtt(IniFile ini) {
		super(ini, BACKGROUND_COLOR);
	}

	public MainVtt() {
		super(null, BACKGROUND_COLOR);
	}
	
	
	/**
	 * Case creation takes two steps: this overload builds the plain case type from the factory,
	 * and the next overload wraps a given case type in a VTTCaseType.
	 */
	@Override
	protected DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> createCaseType() {
		return VTTProject.OBJECTFACTORY.createCaseType();
	}

	@Override
	protected VTTCaseType createCaseType(DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> caseType) {
		return new VTTCaseType(caseType);
	}
	
	@Override
	protected ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>> createComponentType() {
		return VTTProject.OBJECTFACTORY.createComponentType();
	}
	
	@Override
	protected PostProjectType createProjectType() {
		return VTTProject.OBJECTFACTORY.createProjectType();
	}

	/**
	 * The ini argument is not used, so each call returns a fresh VTTProject.
	 */
	@Override
	protected PostProject<WUFIVTTData> createPostProject(IniFile ini) {
		return new VTTProject();
	}
	
	/**
	 * Empty body, so the base class's update hook has no effect in this application.
	 */
	@Override
	protected void updateProject(PostProjectType postProjectType) {
	
	}
	
	/**
	 * Wraps the base project type in a VTTProjectType instead of building a new one from the
	 * factory.
	 */
	@Override
	protected PostProjectType createPostProjectType(PostProjectType postProjectType) {
		return new VTTProjectType(postProjectType);
	}
	
	@Override
	protected String getHelpFileName() {
		return HELP_WUFI_VTT;
	}
	
	@Override
	protected List<Image> getIcons() {
		// Icons are looked up through the package of ResBundle, not through this class's package.
		return ImageLoader.getIcons(ResBundle.class.getPackage());
	}
	
	@Override
	protected VTTConfig getConfig() {
		return VTTConfig.getInstance();
	}
	
	@Override
	protected JDialog createOptionsDialog() {
		return new Options();
	}
	
	@Override
	protected DefaultAbout createAboutDialog() {
		return new AboutVtt();
	}
	
	@Override
	protected DefaultVersion defaultVersion() {
		return Version.getInstance();
	}

	@Override
	protected Class<?>[] projectTypeClasses() {
		// Lists the VTT project and case wrappers together with the Material.Natural and
		// Material.Other subclasses.
		return new Class<?>[] { VTTProjectType.class, VTTCaseType.class,
		Material.Natural.class, Material.Other.class };
	}

	@Override
	protected Class<?>[] postTypeClasses() {
		return new Class<?>[] { VTTPostType.class };
	}
}
