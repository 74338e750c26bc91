// Small replacement for the missing framework class: the main window with case tree, case views, menus and project files.
package de.syvalio.post.gui;

import de.syvalio.gui.translation.format.DecimalScientificFormat;
import de.syvalio.post.Config;
import de.syvalio.post.PostData;
import de.syvalio.post.PostProject;
import de.syvalio.post.gui.listener.CaseSelectionListener;
import de.syvalio.post.util.FileCharsetHelper;
import de.syvalio.post.util.IniFile;
import de.syvalio.post.util.help.JavaHelp;
import de.syvalio.types.wufi1d.CaseType;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.types.wufi1d.ComponentType;
import de.syvalio.types.wufi1d.DefaultCaseType;
import de.syvalio.types.wufi1d.LayerType;
import de.syvalio.types.wufi1d.MaterialType;
import de.syvalio.types.wufi1d.PostProjectType;
import de.syvalio.types.wufi1d.ScalarType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public abstract class DefaultMain<D extends PostData, C extends CaseType> extends JFrame implements ActionListener, CaseSelectionListener {
	private static final long serialVersionUID = 1L;

	private static final Color[] COLORS = { new Color(0, 90, 200), new Color(200, 30, 30), new Color(0, 140, 60),
			new Color(150, 60, 170), new Color(230, 120, 0), new Color(0, 150, 160) };
	private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[;\t ]");
	private static final Pattern HEADER_SEPARATOR_PATTERN = Pattern.compile("\"[;\t ]\"");

	private static final String NEW_PROJECT = "New project";
	private static final String OPEN_PROJECT = "Open project\u2026";
	private static final String IMPORT_POST = "Import post file\u2026";
	private static final String SAVE = "Save";
	private static final String SAVE_AS = "Save as\u2026";
	private static final String EXIT = "Exit";
	private static final String NEW_CASE = "New case";
	private static final String IMPORT_CLIMATE = "Import climate\u2026";
	private static final String REMOVE_CASE = "Remove case";
	private static final String COMPARE = "Compare with\u2026";
	private static final String OPTIONS = "Options\u2026";
	private static final String HELP = "Help";
	private static final String ABOUT = "About";

	private final PostProject<D> postProject;
	private PostProjectType projectType;
	private File projectFile;
	/** Cases added or removed since the last save; edits within a case are known to its data. */
	private boolean casesChanged;
	private int caseCount;
	private D selected;

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private final JTree tree = new JTree(treeModel);
	private final JPanel caseView = new JPanel(new BorderLayout());
	private final Map<D, JComponent> views = new IdentityHashMap<>();
	/** Per case, the cases whose curves it shows. */
	private final Map<D, List<D>> compared = new IdentityHashMap<>();
	private final Timer memoryTimer;

	protected DefaultMain(IniFile ini, Color background) {
		// first, so the application's object factory is set before any create...Type() call
		postProject = createPostProject(ini);
		JavaHelp.setHelpSet(getHelpFileName());
		projectType = createProjectType();
		setIconImages(getIcons());
		setJMenuBar(createMenuBar());

		tree.setRootVisible(false);
		tree.setShowsRootHandles(false);
		tree.addTreeSelectionListener(e -> {
			if (e.getNewLeadSelectionPath() != null) {
				caseSelected(caseOf(e.getNewLeadSelectionPath()).getCaseType());
			}
		});
		caseView.setBackground(background);
		JScrollPane treeScroll = new JScrollPane(tree);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, caseView);
		split.setDividerLocation(180);

		JLabel status = new JLabel(" ");
		status.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		memoryTimer = new Timer(1000, e -> {
			Runtime rt = Runtime.getRuntime();
			long mb = 1024 * 1024;
			status.setText(String.format("Memory: %d MB used of %d MB", (rt.totalMemory() - rt.freeMemory()) / mb, rt.totalMemory() / mb));
			status.setVisible(getConfig().showSystemInformation());
		});
		memoryTimer.setInitialDelay(0);
		memoryTimer.start();

		getContentPane().setBackground(background);
		add(split, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		updateTitle();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setSize(Math.min(1280, screen.width), Math.min(1000, screen.height));
		setLocationRelativeTo(null);
	}

	protected abstract DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> createCaseType();

	protected abstract C createCaseType(DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> caseType);

	protected abstract ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>> createComponentType();

	protected abstract PostProjectType createProjectType();

	protected abstract PostProject<D> createPostProject(IniFile ini);

	/**
	 * Copies the application's data into the project before it is saved.
	 */
	protected abstract void updateProject(PostProjectType postProjectType);

	protected abstract PostProjectType createPostProjectType(PostProjectType postProjectType);

	protected abstract String getHelpFileName();

	protected abstract List<Image> getIcons();

	protected abstract Config getConfig();

	protected abstract JDialog createOptionsDialog();

	protected abstract DefaultAbout createAboutDialog();

	protected abstract DefaultVersion defaultVersion();

	protected abstract Class<?>[] projectTypeClasses();

	protected abstract Class<?>[] postTypeClasses();

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		bar.add(menu("File", NEW_PROJECT, OPEN_PROJECT, IMPORT_POST, null, SAVE, SAVE_AS, null, EXIT));
		bar.add(menu("Case", NEW_CASE, IMPORT_CLIMATE, REMOVE_CASE, COMPARE));
		bar.add(menu("Extras", OPTIONS));
		bar.add(menu("Help", HELP, ABOUT));
		return bar;
	}

	private JMenu menu(String name, String... items) {
		JMenu menu = new JMenu(name);
		for (String item : items) {
			if (item == null) {
				menu.addSeparator();
			} else {
				JMenuItem menuItem = new JMenuItem(item);
				menuItem.addActionListener(this);
				menu.add(menuItem);
			}
		}
		return menu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			switch (e.getActionCommand()) {
				case NEW_PROJECT -> {
					if (mayDiscard()) {
						newProject();
					}
				}
				case OPEN_PROJECT -> {
					File f = mayDiscard() ? choose(false, projectFilter()) : null;
					if (f != null) {
						openProject(f);
					}
				}
				case IMPORT_POST -> {
					File f = choose(false, null);
					if (f != null) {
						importPostFile(f);
					}
				}
				case SAVE -> save();
				case SAVE_AS -> saveAs();
				case EXIT -> exit();
				case NEW_CASE -> newCase();
				case IMPORT_CLIMATE -> {
					File f = selected == null ? null : choose(false, null);
					if (f != null) {
						importClimate(f);
					}
				}
				case REMOVE_CASE -> removeCase();
				case COMPARE -> chooseComparison();
				case OPTIONS -> show(createOptionsDialog());
				case HELP -> JavaHelp.setCurrentID("top", true);
				case ABOUT -> show(createAboutDialog());
				default -> {
				}
			}
		} catch (IOException | JAXBException | RuntimeException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage() != null ? ex.getMessage() : ex.toString(),
					e.getActionCommand(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void show(JDialog dialog) {
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	/**
	 * Shows the view of the selected case: its input panel above its results pane.
	 */
	@Override
	public void caseSelected(CaseType caseType) {
		for (D d : postProject.getData()) {
			if (d.getCaseType() == caseType) {
				selected = d;
				caseView.removeAll();
				caseView.add(views.get(d), BorderLayout.CENTER);
				caseView.revalidate();
				caseView.repaint();
				TreePath path = new TreePath(((DefaultMutableTreeNode) d.getTreeNode()).getPath());
				if (!path.equals(tree.getSelectionPath())) {
					tree.setSelectionPath(path);
				}
				return;
			}
		}
	}

	public PostProject<D> getPostProject() {
		return postProject;
	}

	public D getSelectedCase() {
		return selected;
	}

	public void newProject() {
		for (D d : new ArrayList<>(postProject.getData())) {
			dropCase(d);
		}
		projectType = createProjectType();
		projectFile = null;
		casesChanged = false;
		caseCount = 0;
		updateTitle();
	}

	/**
	 * Adds a case with a new component, named "Case N", and selects it.
	 */
	public D newCase() {
		C caseType = createCaseType(createCaseType());
		caseType.setComponent(createComponentType());
		caseCount++;
		caseType.setName("Case " + caseCount);
		caseType.setColor(COLORS[(caseCount - 1) % COLORS.length]);
		casesChanged = true;
		return addCase(caseType);
	}

	private D addCase(C caseType) {
		List<ClimateDataType> climate = new ArrayList<>(caseType.getData().observableItems());
		D d = postProject.addCase(caseType);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(d) {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return caseType.getName();
			}
		};
		d.setTreeNode(node);
		caseType.nameProperty().addListener((o, oldName, newName) -> treeModel.nodeChanged(node));
		// both made now, so the pane listens before the first results arrive
		JSplitPane view = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(postProject.inputDialog(d)), postProject.resultsPane(d));
		views.put(d, view);
		treeModel.insertNodeInto(node, root, root.getChildCount());
		caseSelected(caseType);
		if (!climate.isEmpty()) {
			// handed over again now that the results pane listens, so a loaded case shows its climate and results
			d.setClimateData(climate);
		}
		return d;
	}

	/**
	 * The loaded case as the application's case type.
	 */
	@SuppressWarnings("unchecked")
	private C asAppCase(CaseType caseType) {
		Class<?> appType = createCaseType(createCaseType()).getClass();
		return appType == caseType.getClass() ? (C) caseType : createCaseType(caseType);
	}

	public void openProject(File file) throws JAXBException {
		PostProjectType loaded = (PostProjectType) unwrap(JAXBContext.newInstance(projectTypeClasses()).createUnmarshaller().unmarshal(file));
		newProject();
		projectType = loaded;
		projectFile = file;
		for (CaseType caseType : loaded.getCases()) {
			addCase(asAppCase(caseType));
		}
		caseCount = loaded.getCases().size();
		if (caseCount > 0) {
			caseSelected(postProject.getData().get(0).getCaseType());
		}
		updateTitle();
	}

	/**
	 * Adds the cases of a post file to the project.
	 */
	public void importPostFile(File file) throws JAXBException {
		PostProjectType post = (PostProjectType) unwrap(JAXBContext.newInstance(postTypeClasses()).createUnmarshaller().unmarshal(file));
		for (CaseType caseType : createPostProjectType(post).getCases()) {
			addCase(asAppCase(caseType));
			caseCount++;
			casesChanged = true;
		}
	}

	private static Object unwrap(Object o) {
		return o instanceof JAXBElement<?> element ? element.getValue() : o;
	}

	/**
	 * Writes the project with its cases as XML (the same for both project file extensions).
	 */
	public void saveProject(File file) throws JAXBException {
		projectType.getCases().clear();
		for (D d : postProject.getData()) {
			projectType.getCases().add(d.getCaseType());
		}
		updateProject(projectType);
		Marshaller marshaller = JAXBContext.newInstance(projectTypeClasses()).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.marshal(projectType, file);
		for (D d : postProject.getData()) {
			d.resetHasProjectChanged();
		}
		casesChanged = false;
		projectFile = file;
		updateTitle();
	}

	private boolean save() throws JAXBException {
		if (projectFile == null) {
			return saveAs();
		}
		saveProject(projectFile);
		return true;
	}

	private boolean saveAs() throws JAXBException {
		File f = choose(true, projectFilter());
		if (f == null) {
			return false;
		}
		Config config = getConfig();
		if (!f.getName().endsWith(config.getProjectFileExtension()) && !f.getName().endsWith(config.getProjectFileXMLExtension())) {
			f = new File(f.getPath() + config.getProjectFileExtension());
		}
		saveProject(f);
		return true;
	}

	public boolean hasChanges() {
		return casesChanged || postProject.getData().stream().anyMatch(PostData::hasProjectChanged);
	}

	private boolean mayDiscard() {
		return !hasChanges() || JOptionPane.showConfirmDialog(this, "The project has unsaved changes. Discard them?",
				getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}

	private void exit() {
		if (mayDiscard()) {
			memoryTimer.stop();
			dispose();
			System.exit(0);
		}
	}

	/**
	 * Reads a climate file (time [h], temperature [°C], relative humidity in % unless the header
	 * says [-]) into the selected case, which then computes again.
	 */
	public void importClimate(File file) throws IOException {
		selected.setClimateData(readClimate(file.toPath()));
	}

	private static List<ClimateDataType> readClimate(Path file) throws IOException {
		FileCharsetHelper charsetHelper = FileCharsetHelper.detect(file);
		int[] columns = { 0, 1, 2 };
		boolean percent = true;
		if (charsetHelper.hasHeaderLine()) {
			String[] header = HEADER_SEPARATOR_PATTERN.split(charsetHelper.headerLine(), -1);
			for (int i = 0; i < header.length; i++) {
				if (header[i].contains("Time")) {
					columns[0] = i;
				} else if (header[i].contains("[°C]")) {
					columns[1] = i;
				} else if (header[i].contains("[%]")) {
					columns[2] = i;
					percent = true;
				} else if (header[i].contains("[-]")) {
					columns[2] = i;
					percent = false;
				}
			}
		}
		float rhFactor = percent ? 0.01F : 1F;
		NumberFormat format = new DecimalScientificFormat();
		try (Stream<String> lines = Files.lines(file, charsetHelper.charset())) {
			return lines.skip(charsetHelper.skipLines())
					.filter(line -> !line.isBlank())
					.map(line -> SEPARATOR_PATTERN.split(line, -1))
					.map(split -> {
						ClimateDataType record = new ClimateDataType();
						record.setTime(parse(split[columns[0]], format));
						record.setTe(parse(split[columns[1]], format));
						record.setRh(parse(split[columns[2]], format) * rhFactor);
						return record;
					})
					.collect(Collectors.toList());
		}
	}

	private static float parse(String value, NumberFormat format) {
		try {
			return format.parse(value).floatValue();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a number: " + value, e);
		}
	}

	/**
	 * Stops the selected case and takes it out of the tree and the project.
	 */
	public void removeCase() {
		if (selected == null) {
			return;
		}
		dropCase(selected);
		casesChanged = true;
		if (!postProject.getData().isEmpty()) {
			caseSelected(postProject.getData().get(0).getCaseType());
		}
	}

	private void dropCase(D d) {
		compared.forEach((other, list) -> {
			if (list.remove(d)) {
				other.removeData(d);
			}
		});
		compared.remove(d);
		d.removeAllData();
		postProject.removeCase(d);
		treeModel.removeNodeFromParent(d.getTreeNode());
		views.remove(d);
		if (d == selected) {
			selected = null;
			caseView.removeAll();
			caseView.repaint();
		}
	}

	private void chooseComparison() {
		if (selected == null) {
			return;
		}
		List<D> others = new ArrayList<>(postProject.getData());
		others.remove(selected);
		if (others.isEmpty()) {
			return;
		}
		String[] names = others.stream().map(d -> {
			boolean shown = compared.getOrDefault(selected, List.of()).contains(d);
			return d.getCaseType().getName() + (shown ? " (shown)" : "");
		}).toArray(String[]::new);
		Object choice = JOptionPane.showInputDialog(this, "Show or hide the curves of:", COMPARE,
				JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(choice)) {
				compare(selected, others.get(i));
			}
		}
	}

	/**
	 * Shows the other case's curves in the case's charts; called again, hides them.
	 */
	public void compare(D d, D other) {
		List<D> list = compared.computeIfAbsent(d, k -> new ArrayList<>());
		if (list.remove(other)) {
			// removal is mutual, so the other case no longer shows this one either
			compared.getOrDefault(other, new ArrayList<>()).remove(d);
			d.removeData(other);
		} else {
			list.add(other);
			d.addData(other);
		}
	}

	private FileFilter projectFilter() {
		Config config = getConfig();
		String ext = config.getProjectFileExtension();
		String xmlExt = config.getProjectFileXMLExtension();
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getName().endsWith(ext) || f.getName().endsWith(xmlExt);
			}

			@Override
			public String getDescription() {
				return "Projects (*" + ext + ", *" + xmlExt + ")";
			}
		};
	}

	private File choose(boolean save, FileFilter filter) {
		JFileChooser chooser = new JFileChooser(projectFile == null ? null : projectFile.getParentFile());
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		int result = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	private D caseOf(TreePath path) {
		@SuppressWarnings("unchecked")
		D d = (D) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return d;
	}

	private void updateTitle() {
		DefaultVersion version = defaultVersion();
		setTitle(version.getName() + " " + version.getVersion() + (projectFile == null ? "" : " - " + projectFile.getName()));
	}
}
