/*
 * Options dialog that loads the current settings from the VTTConfig singleton into its controls
 * and writes them back only when OK is pressed. The constructor builds two tabs: startup choices
 * (signal model, default material, x-axis scaling, system information) and four signal-limit
 * number fields split into interior and other panels. It lays both tabs out by moving and cloning
 * one GridBagConstraints. A GroupValidator over the four number fields switches the OK button on
 * and off, and actionPerformed either stores every value or just hides the dialog.
 */
package de.syvalio.vtt.gui;

import de.syvalio.gui.FieldBuilder;
import de.syvalio.gui.FormattedNumberField;
import de.syvalio.gui.JTranslatedLabel;
import de.syvalio.gui.translation.Translator;
import de.syvalio.gui.translation.format.DecimalScientificFormat;
import de.syvalio.gui.validator.GroupValidator;
import de.syvalio.gui.validator.Validatable;
import de.syvalio.post.data.ExpositionClass;
import de.syvalio.post.data.SignalModel;
import de.syvalio.post.util.help.JavaHelp;
import de.syvalio.unit.UnitDescriptions;
import de.syvalio.vtt.Material;
import de.syvalio.vtt.VTTConfig;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class Options extends JDialog implements ActionListener {
	private static final long serialVersionUID = 8644294213477740095L;
	
	private static final String OK = "ok";
	private static final String CANCEL = "cancel";
	
	private final JComboBox<SignalModel> cbInterior;
	private JComboBox<String> cbAxis;
	private JComboBox<Material> cbMaterials;
	private final JCheckBox cbResourceBar;
	
	private FormattedNumberField<Double> tfL1;
	private FormattedNumberField<Double> tfL2;
	private FormattedNumberField<Double> tfL1Interior;
	private FormattedNumberField<Double> tfL2Interior;
	
	private final GroupValidator validator;
	
	
	public Options() throws HeadlessException {
		super(JOptionPane.getRootFrame());
		
		setTitle(Translator.translate("options"));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// One constraints object moves down row by row through gridy++; label cells get weightx 0
		// and editor cells weightx 1, so only the editors stretch horizontally.
		GridBagConstraints c = new GridBagConstraints();
		
		Box b = Box.createVerticalBox();
		getContentPane().add(b, BorderLayout.CENTER);
		
		JTabbedPane tp1 = new JTabbedPane(JTabbedPane.TOP);
		b.add(tp1);
		
		JPanel p1 = new JPanel(new GridBagLayout());
		tp1.add(Translator.translate("startup"), p1);
		
		VTTConfig config = VTTConfig.getInstance();
		
		// initialize constraints
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.ipadx = 0;
		c.ipady = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(4, 4, 4, 4);
		
		// Exposition class
		JLabel interior = new JTranslatedLabel.Colon(ExpositionClass.translationKey());
		interior.setToolTipText(Translator.translate("signal.limits.interior.tooltip"));
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		p1.add(interior, c);
		
		cbInterior = new JComboBox<>(VttSignalModel.getAll());
		// Selects the stored model by equality; if it is not one of getAll's four entries, the
		// combo keeps its first item, NONE.
		cbInterior.setSelectedItem(config.getSignalModel());
		cbInterior.setToolTipText(Translator.translate("signal.limits.interior.tooltip"));
		c.gridx = 1;
		c.weightx = 1;
		p1.add(cbInterior, c);
		
		
		// Materials
		JLabel lMaterials = new JTranslatedLabel.Colon("materials");
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		p1.add(lMaterials, c);
		
		// Sorted by translated name, so the order in the combo follows the current language rather
		// than declaration order.
		List<Material> materials = new ArrayList<>(Arrays.asList(Material.values()));
		Collections.sort(materials, Comparator.comparing(Material::translate));
		
		cbMaterials = new JComboBox<>(materials.toArray(new Material[] {}));
		cbMaterials.setSelectedItem(config.getMaterial());
		c.gridx = 1;
		c.weightx = 1;
		p1.add(cbMaterials, c);
		
		// Default X-Achse Time-Scaling
		JLabel axisLabel = new JTranslatedLabel.Colon("axis.scaling.x");
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		p1.add(axisLabel, c);
		
		// Item positions are the stored values: hours 0, quarters 1, months 2, read through
		// setSelectedIndex and written back through getSelectedIndex. Reordering these lines
		// changes what saved indices mean, and a stored index outside -1..2 makes setSelectedIndex
		// throw.
		cbAxis = new JComboBox<>();
		cbAxis.addItem(Translator.translate("hours"));
		cbAxis.addItem(Translator.translate("quarters"));
		cbAxis.addItem(Translator.translate("months"));
		cbAxis.setSelectedIndex(config.getInitialAxis());
		c.gridx = 1;
		c.weightx = 1;
		p1.add(cbAxis, c);
		
		// System Information
		JLabel resourceBar = new JTranslatedLabel.Colon("showSystemInformation");
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		p1.add(resourceBar, c);
		
		cbResourceBar = new JCheckBox();
		cbResourceBar.setSelected(config.showSystemInformation());
		c.gridx = 1;
		c.weightx = 1;
		p1.add(cbResourceBar, c);
		
		// fill up bottom area
		c.gridy++;
		// A glue cell spanning both columns with weighty 1 takes the spare height, which keeps the
		// rows at the top of the tab.
		c.weighty = 1.0;
		c.gridwidth = 2;
		p1.add(Box.createGlue(), c);
		
		
		JPanel p21 = new JPanel(new GridBagLayout());
		tp1.add(ExpositionClass.translation(), p21);
		
		// Cloned so it starts from c's insets and fill; gridwidth, still 2 from the glue row, is
		// reset to 1 below.
		GridBagConstraints c2 = (GridBagConstraints) c.clone();
		
		JPanel limitsInteriour = new JPanel(new GridBagLayout());
		limitsInteriour.setBorder(
				BorderFactory.createTitledBorder(Translator.translate("signal.limits.interior")));
		c2.gridx = 0;
		c2.gridy = 0;
		c2.weightx = 1;
		c2.weighty = 0;
		c2.gridwidth = 1;
		p21.add(limitsInteriour, c2);
		
		// One builder produces all four fields; each value(...) call sets that field's starting
		// number just before build().
		FieldBuilder<Double> signalFieldBuilder = FieldBuilder.createDouble()
				.maximum(0D)
				.maximum(1000D)
				.format(new DecimalScientificFormat(false))
				.disable();
		
		tfL1 = signalFieldBuilder.value(config.getL1Val()).build();
		tfL2 = signalFieldBuilder.value(config.getL2Val()).build();
		
		JPanel limitsOther = new JPanel(new GridBagLayout());
		limitsOther.setBorder(BorderFactory.createTitledBorder(Translator.translate("signal.limits.other")));
		c2.gridy = 1;
		p21.add(limitsOther, c2);
		
		tfL1Interior = signalFieldBuilder.value(config.getL1_InteriourVal()).build();
		tfL2Interior = signalFieldBuilder.value(config.getL2_InteriourVal()).build();
		
		// Mould signal limits
		populateLimits(limitsInteriour, c2, tfL1Interior, tfL2Interior);
		populateLimits(limitsOther, c2, tfL1, tfL2);
		
		// fill up bottom area
		c2.gridy++;
		c2.weighty = 1.0;
		c2.weightx = 1.0;
		p21.add(Box.createGlue(), c2);
		
		b.add(Box.createVerticalStrut(4));
		
		b = Box.createHorizontalBox();
		b.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		b.add(Box.createHorizontalGlue());
		getContentPane().add(b, BorderLayout.SOUTH);
		
		b.add(Box.createVerticalStrut(4));
		
		JButton btnOk = new JButton(Translator.translate(OK));
		btnOk.addActionListener(this);
		btnOk.setActionCommand(OK);
		b.add(btnOk);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(btnOk);
		
		b.add(Box.createHorizontalStrut(4));
		
		JButton btnCancel = new JButton(Translator.translate(CANCEL));
		btnCancel.addActionListener(this);
		btnCancel.setActionCommand(CANCEL);
		b.add(btnCancel);
		
		b.add(Box.createHorizontalStrut(4));
		
		JButton btnHelp = new JButton(Translator.translate("help"));
		JavaHelp.enableHelpButton(btnHelp, "html.DialogOptions");
		b.add(btnHelp);
		
		// validator
		validator = new GroupValidator(new Validatable[] { tfL1, tfL2, tfL1Interior, tfL2Interior });
		validator.addValidationListener(btnOk::setEnabled);
		btnOk.setEnabled(validator.isValidated());
	}
	
	
	/**
	 * Lays out two label and field rows (limit 1 in row 0, limit 2 in row 1) inside limitsPanel,
	 * using a clone of gbc so the caller's constraints stay unchanged. It also sets the tooltip on
	 * both passed fields.
	 */
	private void populateLimits(JPanel limitsPanel,
								GridBagConstraints gbc,
								JTextField tfL1,
								JTextField tfL2) {
		GridBagConstraints c = (GridBagConstraints) gbc.clone();
		
		JLabel l3 = new JLabel(
				Translator.translate("signal.limit1") + " " + UnitDescriptions.unit(UnitDescriptions.NONE));
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		limitsPanel.add(l3, c);
		
		c.gridx = 1;
		c.weightx = 1;
		limitsPanel.add(tfL1, c);
		
		JLabel l4 = new JLabel(
				Translator.translate("signal.limit2") + " " + UnitDescriptions.unit(UnitDescriptions.NONE));
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		limitsPanel.add(l4, c);
		
		tfL1.setToolTipText(Translator.translate("signal.limits.tooltip"));
		tfL2.setToolTipText(Translator.translate("signal.limits.tooltip"));
		c.gridx = 1;
		c.weightx = 1;
		limitsPanel.add(tfL2, c);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// compareTo returning 0 means the strings are equal; a null action command would throw a
		// NullPointerException here.
		if (OK.compareTo(cmd) == 0) {
			// store settings and close
			VTTConfig cfg = VTTConfig.getInstance();
			// The eight setters run between setAutoSave(false) and setAutoSave(true); new settings
			// belong inside this bracket as well.
			cfg.setAutoSave(false);
			
			final Material material = (Material) cbMaterials.getSelectedItem();
			
			cfg.setMaterial(material);
			cfg.setInitialAxis(cbAxis.getSelectedIndex());
			cfg.setShowSystemInformation(cbResourceBar.isSelected());
			cfg.setSignalModel((SignalModel) cbInterior.getSelectedItem());
			
			// The values are cast to Number; OK can only be clicked while the validator accepts
			// all four fields.
			cfg.setL1((Number) tfL1.getValue());
			cfg.setL2((Number) tfL2.getValue());
			cfg.setL1_Interiour((Number) tfL1Interior.getValue());
			cfg.setL2_Interiour((Number) tfL2Interior.getValue());
			
			cfg.setAutoSave(true);
			
			setVisible(false);
		} else if (CANCEL.compareTo(cmd) == 0) {
			// Cancel writes nothing, so edits are discarded. Like OK, it only hides the dialog,
			// while the window's close button disposes it.
			setVisible(false);
		}
	}
}
