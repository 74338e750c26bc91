/*
 * Builds the Swing input panel for a VTT case: a signal model box under the exposition class
 * border and three material tabs (natural, other, ASHRAE). Each tab holds a material combo box, a
 * user-defined checkbox and radio button panels for sensitivity, material class, surface and wood
 * type. All state lives in JavaFX properties: widgets write into them, and listeners on them push
 * values back into the widgets. Every tab has its own copy of each panel, and a copy reacts only
 * while its tab is the active one in selectedMaterialProperty. createBinding runs last in the
 * constructor, once all widgets and listeners exist. It ties the properties to the case in both
 * directions and uses the stored values to decide whether the case starts in user-defined mode.
 */
package de.syvalio.vtt.gui;

import de.syvalio.gui.FormattedDecimalField;
import de.syvalio.gui.JTranslatedCheckbox;
import de.syvalio.gui.JTranslatedRadioButton;
import de.syvalio.gui.JTranslatedTabbedPane;
import de.syvalio.gui.TranslatedTitledBorder;
import de.syvalio.gui.WideComboBox;
import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.format.DecimalScientificFormat;
import de.syvalio.post.data.ExpositionClass;
import de.syvalio.post.data.SignalModel;
import de.syvalio.vtt.IMaterialClass;
import de.syvalio.vtt.ISurface;
import de.syvalio.vtt.IWoodType;
import de.syvalio.vtt.Material;
import de.syvalio.vtt.MaterialClass;
import de.syvalio.vtt.SensitivityClass;
import de.syvalio.vtt.Surface;
import de.syvalio.vtt.VTTConfig;
import de.syvalio.vtt.WUFIVTTData;
import de.syvalio.vtt.WoodType;
import de.syvalio.vtt.types.VTTCaseType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out its content in three rows: the signal model box, the material tabs and a glue row. The
 * properties are tied to the case only once the constructor reaches createBinding.
 */
public class InputDialog extends de.syvalio.post.gui.InputDialog {

    private static final Logger logger = LoggerFactory.getLogger(InputDialog.class);

    /**
     * Combo box for the signal model, kept in step with signalModelProperty in both directions, so
     * setting either one updates the other.
     */
    private JComboBox<SignalModel> interior;
    /**
     * One material combo per tab. Each is filled from its own Material enum sorted by translated
     * name and reports choices through a MaterialsListener.
     */
    private JComboBox<Material> naturalMaterials;
    private JComboBox<Material> otherMaterials;
    private JComboBox<Material> ashraeMaterials;

    /**
     * Current selections, seeded from the VTTConfig singleton and later bound to the case. The
     * material class is derived by parsing the configured decline number rather than read
     * directly.
     */
    private final ObjectProperty<Material> materialProperty
            = new SimpleObjectProperty<>(VTTConfig.getInstance().getMaterial());
    private final ObjectProperty<IWoodType> woodTypeProperty
            = new SimpleObjectProperty<>(VTTConfig.getInstance().getWoodType());
    private final ObjectProperty<ISurface> surfaceProperty
            = new SimpleObjectProperty<>(VTTConfig.getInstance().getSurface());
    private final ObjectProperty<IMaterialClass> materialClassProperty
            = new SimpleObjectProperty<>(MaterialClass.parse(VTTConfig.getInstance().getMaterialDecline()));
    private final ObjectProperty<SensitivityClass> sensitivityClassProperty
            = new SimpleObjectProperty<>(VTTConfig.getInstance().getSensitivityClass());
    private final ObjectProperty<SignalModel> signalModelProperty
            = new SimpleObjectProperty<>(VTTConfig.getInstance().getSignalModel());

    /**
     * True while the user-defined checkboxes are ticked. The three tab checkboxes all mirror this
     * one flag, and turning it on enables the radio buttons.
     */
    private final BooleanProperty isUserDefined = new SimpleBooleanProperty(false);
    /**
     * Names the tab whose panels follow the properties. It stays null until a material is applied,
     * and it changes both on tab clicks and in setMaterialInternal.
     */
    private final ObjectProperty<MaterialTab> selectedMaterialProperty = new SimpleObjectProperty<>();

    /**
     * On the ASHRAE tab in user-defined mode the wood type follows the sensitivity class. For that
     * reason the wood type buttons and field are enabled only when user-defined is on and the
     * ASHRAE tab is not active.
     */
    private final BooleanBinding isAshrae = selectedMaterialProperty.isEqualTo(MaterialTab.ASHRAE);
    private final BooleanBinding isNotAshrae = selectedMaterialProperty.isNotEqualTo(MaterialTab.ASHRAE);
    private final BooleanBinding isNotAshraeUserDefined = Bindings.and(isUserDefined, isNotAshrae);

    /**
     * Remembers the user-defined choices, so unticking and re-ticking user-defined brings them
     * back instead of the preset.
     */
    private final UserDefinedHolder userDefinedSelection = new UserDefinedHolder();
    /**
     * Numbers shown in the text fields when a USER_DEFINED option is chosen. The decline starts at
     * the ALMOST_NONE class's decline.
     */
    private final Surface.Editable userDefinedSurface = new Surface.Editable();
    private final WoodType.Editable userDefinedWoodType = new WoodType.Editable();
    private final MaterialClass.Editable userDefinedMaterialDecline = new MaterialClass.Editable(MaterialClass.ALMOST_NONE.decline());
    /**
     * Bound in both directions to the case's wood surface, species and decline in createBinding,
     * so each write here goes straight into the case. They receive every preset value and every
     * text field edit.
     */
    private final Surface.Editable boundSurface = new Surface.Editable();
    private final WoodType.Editable boundWoodType = new WoodType.Editable();
    private final MaterialClass.Editable boundMaterialDecline = new MaterialClass.Editable();

    /**
     * The order matters here. Property listeners are registered first, then the widgets are built,
     * and createBinding comes last, so binding to the case already drives the finished widgets
     * through those listeners.
     */
    public InputDialog(WUFIVTTData d) {
        super(new GridBagLayout());

        // When a surface number arrives while no USER_DEFINED surface is chosen, the surface
        // option is recomputed by parsing that number, so the radio choice matches the value.
        userDefinedSurface.valueProperty().addListener((observable, oldValue, newValue) -> {
            logger.debug("userDefinedSurface changed from {} to {}", oldValue, newValue);
            if (newValue != null && !isSurfaceUserDefined()) surfaceProperty.set(Surface.parse(newValue.doubleValue()));
        });
        // Same mapping for the wood type: a number is turned back into the matching WoodType
        // unless USER_DEFINED is the current choice.
        userDefinedWoodType.valueProperty().addListener((observable, oldValue, newValue) -> {
            logger.debug("userDefinedWoodType changed from {} to {}", oldValue, newValue);
            if (newValue != null && !isWoodTypeUserDefined()) woodTypeProperty.set(WoodType.parse(newValue.doubleValue()));
        });
        userDefinedMaterialDecline.valueProperty().addListener((observable, oldValue, newValue) -> logger.debug("material decline changed from {} to {}", oldValue, newValue));

        // Any new material, whether it comes from a combo box or from the case binding, is applied
        // through setMaterialInternal.
        materialProperty.addListener((observable, oldValue, newValue) -> setMaterialInternal(newValue));
        sensitivityClassProperty.addListener((observable, oldValue, newValue) -> {
            logger.debug("sensitivityClass changed from {} to {}", oldValue, newValue);
            // On the ASHRAE tab in user-defined mode the wood type is not picked directly: HIGH
            // sensitivity selects SOFT, and any other class selects HARD.
            if (isUserDefined.get() && isAshrae.get()) woodTypeProperty.set(newValue==SensitivityClass.HIGH? WoodType.SOFT: WoodType.HARD);
        });
        materialClassProperty.addListener((observable, oldValue, newValue) -> logger.debug("materialClass changed from {} to {}", oldValue, newValue));
        woodTypeProperty.addListener((observable, oldValue, newValue) -> logger.debug("wood type changed from {} to {}", oldValue, newValue));
        surfaceProperty.addListener((observable, oldValue, newValue) -> logger.debug("surface changed from {} to {}", oldValue, newValue));
        // Needed because the signal model can change from the case side. Setting the combo fires
        // its action listener, which writes the same value back and causes no new change.
        signalModelProperty.addListener((observable, oldValue, newValue) -> interior.setSelectedItem(newValue));
        // changeable is set before updateSelection runs. When switching on, the holder is already
        // open to accept the restored values. When switching off, it is locked first, so the
        // preset values applied next cannot overwrite the stored user choices.
        isUserDefined.addListener((observable, oldValue, newValue) -> {
            userDefinedSelection.changeable(newValue);
            updateSelection(materialProperty.get());
        });

        GridBagConstraints c = new GridBagConstraints();

        // Row 0: the signal model combo inside a titled panel that stretches across the full
        // width.
        JPanel pInterior = new JPanel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.PAGE_START;
        c.weightx = 1.0;
        c.weighty = 0;
        c.ipadx = 0;
        c.ipady = 0;
        add(pInterior, c);

        pInterior.setBorder(new TranslatedTitledBorder(ExpositionClass.translationKey()));

        interior = new JComboBox<>(VttSignalModel.getAll());
        interior.addActionListener(e -> signalModelProperty.setValue((SignalModel) interior.getSelectedItem()));
        interior.setSelectedItem(signalModelProperty.get());
        // The clone also copies the insets object, so the inner padding set below does not leak
        // into the outer constraints that are reused for later rows.
        GridBagConstraints cc = (GridBagConstraints) c.clone();
        cc.insets.top = 9;
        cc.insets.bottom = 7;
        cc.insets.left = 4;
        cc.insets.right = 4;
        pInterior.add(interior, cc);

        // Row 1 holds the material tabs. Row 2 is glue with weighty 1 that takes all spare height,
        // so the rows above stay at the top.
        c.gridy++;
        c.insets.left = 1;
        add(createMaterialsPanel(), c);

        c.gridx = 0;
        c.gridy++;
        c.weighty = 1.0;
        add(Box.createGlue(), c);

        createBinding(d.getCaseType());
    }

    /**
     * Re-applies the attributes for a material. In user-defined mode it restores the four values
     * held in userDefinedSelection; otherwise it applies the material's presets. A null material,
     * such as an empty combo selection, is ignored.
     */
    private void updateSelection(Material material) {
        if(material != null) {
            if(isUserDefined.get()) {
                materialClassProperty.set(userDefinedSelection.material());
                sensitivityClassProperty.set(userDefinedSelection.sensitivity());
                woodTypeProperty.set(userDefinedSelection.woodType());
                surfaceProperty.set(userDefinedSelection.surface());
            } else {
                setMaterialInternal(material);
            }
        }
    }

    /**
     * Applies a preset material. It switches to the material's tab and selects the material in
     * that tab's combo. It then copies the wood type, surface and material class into the
     * user-defined and bound editables and into the properties; the radio button listeners turn
     * these into button and field states. Because the bound editables are tied to the case, this
     * also writes the preset numbers into the case.
     */
    private void setMaterialInternal(Material material) {
        logger.debug("setting material {} with ({}, {}, {}, {})", material, material.sensitivity(), material.material(), material.surface(), material.woodType());
        MaterialTab materialTab = MaterialTab.ofMaterial(material);
        switch (materialTab) {
            case NATURAL -> naturalMaterials.setSelectedItem(material);
            case OTHER -> otherMaterials.setSelectedItem(material);
            case ASHRAE -> ashraeMaterials.setSelectedItem(material);
        }
        selectedMaterialProperty.set(materialTab);

        IWoodType woodType = material.woodType();
        userDefinedWoodType.value(woodType.value());
        boundWoodType.value(woodType.value());
        woodTypeProperty.set(woodType);

        ISurface surface = material.surface();
        userDefinedSurface.quality(surface.quality());
        boundSurface.quality(surface.quality());
        surfaceProperty.set(surface);

        // A material whose class is user-defined is shown as the single USER_DEFINED option. Its
        // decline moves into the user-defined value so the ASHRAE decline field displays it.
        IMaterialClass materialClass = material.material();
        boundMaterialDecline.decline(materialClass.decline());
        if(materialClass.isUserDefined()) {
            userDefinedMaterialDecline.decline(materialClass.decline());
            materialClassProperty.set(MaterialClass.USER_DEFINED);
        } else {
            materialClassProperty.set(materialClass);
        }

        // The wood type is set again after the sensitivity. On the ASHRAE tab in user-defined
        // mode, the sensitivity listener replaces the wood type with SOFT or HARD, and this last
        // set restores the material's own wood type.
        sensitivityClassProperty.set(material.sensitivity());
        woodTypeProperty.set(material.woodType());
    }

    /**
     * Builds the tab pane. Tabs are added in index order, so a tab's position equals
     * MaterialTab.index and ofIndex can map the selected position back to a tab.
     */
    private JComponent createMaterialsPanel() {
        JTranslatedTabbedPane materialTab = new JTranslatedTabbedPane();

        JPanel ashrae = new JPanel(new GridBagLayout());
        JPanel natural = new JPanel(new GridBagLayout());
        JPanel other = new JPanel(new GridBagLayout());

        Stream.of(MaterialTab.values()).sorted(Comparator.comparingInt(MaterialTab::index)).forEach(tab -> {
            switch (tab) {
                case NATURAL -> materialTab.addTab("materials.natural", natural);
                case OTHER -> materialTab.addTab("materials.other", other);
                case ASHRAE -> materialTab.addTab("materials.ashrae", ashrae);
            }
        });
        // selectedMaterialProperty is still null while the constructor builds the tabs, so the
        // fallback of -1 applies here.
        materialTab.setSelectedIndex(Optional.ofNullable(selectedMaterialProperty.get()).map(MaterialTab::index).orElse(-1));

        JPanel naturalPanel = new JPanel(new GridBagLayout());
        JPanel otherPanel = new JPanel(new GridBagLayout());
        JPanel ashraePanel = new JPanel(new GridBagLayout());

        Material longestMaterialForComboBox = Material.Natural.HARDWOOD_RESISTANT;
        Material[] naturals = Material.Natural.values();
        // Sorted by translated name, so the order follows the current language.
        Arrays.sort(naturals, Comparator.comparing(Material::translate));
        naturalMaterials = new WideComboBox<>(naturals, false, longestMaterialForComboBox);
        final JTranslatedCheckbox userDefinedNatural = new JTranslatedCheckbox("user.defined");
        // Each checkbox starts from the shared flag, writes it on every item change and follows it
        // back, so ticking one tab's box ticks the other two. The echoed set does not loop,
        // because an unchanged JavaFX value fires no change event.
        userDefinedNatural.setSelected(isUserDefined.get());
        userDefinedNatural.addItemListener(e -> isUserDefined.set(userDefinedNatural.isSelected()));
        isUserDefined.addListener((observable, oldValue, newValue) -> userDefinedNatural.setSelected(newValue));

        Material[] others = Material.Other.values();
        Arrays.sort(others, Comparator.comparing(Material::translate));
        otherMaterials = new WideComboBox<>(others, false, longestMaterialForComboBox);
        final JTranslatedCheckbox userDefinedOther = new JTranslatedCheckbox("user.defined");
        userDefinedOther.setSelected(isUserDefined.get());
        userDefinedOther.addItemListener(e -> isUserDefined.set(userDefinedOther.isSelected()));
        isUserDefined.addListener((observable, oldValue, newValue) -> userDefinedOther.setSelected(newValue));

        Material[] ashraes = Material.Ashrae.values();
        Arrays.sort(ashraes, Comparator.comparing(Material::translate));
        ashraeMaterials = new WideComboBox<>(ashraes, false, longestMaterialForComboBox);
        final JTranslatedCheckbox userDefinedAshrae = new JTranslatedCheckbox("user.defined");
        userDefinedAshrae.setSelected(isUserDefined.get());
        userDefinedAshrae.addItemListener(e -> isUserDefined.set(userDefinedAshrae.isSelected()));
        isUserDefined.addListener((observable, oldValue, newValue) -> userDefinedAshrae.setSelected(newValue));

        // Row 0 of each tab holds the combo and then the checkbox. Row 1 is horizontal glue with
        // weightx 1 that absorbs spare width.
        GridBagConstraints cnP = new GridBagConstraints();
        cnP.weightx = 0;
        cnP.gridy = 0;
        cnP.gridx = 0;
        cnP.insets.left = 7;
        cnP.insets.right = 4;
        cnP.insets.top = 8;
        cnP.anchor = GridBagConstraints.FIRST_LINE_START;

        naturalPanel.add(naturalMaterials, cnP);
        otherPanel.add(otherMaterials, cnP);
        ashraePanel.add(ashraeMaterials, cnP);

        cnP.gridx++;
        naturalPanel.add(userDefinedNatural, cnP);
        otherPanel.add(userDefinedOther, cnP);
        ashraePanel.add(userDefinedAshrae, cnP);

        cnP.weightx = 1;
        cnP.gridy++;
        naturalPanel.add(Box.createHorizontalGlue(), cnP);
        otherPanel.add(Box.createHorizontalGlue(), cnP);
        ashraePanel.add(Box.createHorizontalGlue(), cnP);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.weightx = 1.0;
        c.weighty = 0;
        c.ipadx = 0;
        c.ipady = 0;
        natural.add(naturalPanel, c);
        other.add(otherPanel, c);
        ashrae.add(ashraePanel, c);

        // Panels below the combo row, one per row: sensitivity and material class on every tab,
        // surface only on natural and other, and wood type only on natural and ASHRAE. A final
        // glue row with weighty 1 keeps them at the top.
        c.insets.top = 4;
        c.insets.left = 4;
        c.insets.right = 4;
        c.gridy++;
        natural.add(createSensitivityPanel(MaterialTab.NATURAL), c);
        other.add(createSensitivityPanel(MaterialTab.OTHER), c);
        ashrae.add(createSensitivityPanel(MaterialTab.ASHRAE), c);

        c.gridy++;
        natural.add(createMaterialClassPanel(MaterialTab.NATURAL), c);
        other.add(createMaterialClassPanel(MaterialTab.OTHER), c);
        ashrae.add(createMaterialClassPanel(MaterialTab.ASHRAE), c);

        c.gridy++;
        natural.add(createSurfacePanel(MaterialTab.NATURAL), c);
        other.add(createSurfacePanel(MaterialTab.OTHER), c);

        c.gridy++;
        natural.add(createWoodTypePanel(MaterialTab.NATURAL), c);
        ashrae.add(createWoodTypePanel(MaterialTab.ASHRAE), c);

        c.gridy++;
        c.weighty = 1.0;
        natural.add(Box.createGlue(), c);
        other.add(Box.createGlue(), c);
        ashrae.add(Box.createGlue(), c);

        // A tab click makes that tab the active one and re-applies the attributes for the material
        // its combo currently shows. Index -1 means no tab is selected and is ignored.
        materialTab.addChangeListener(e -> {
            final int index = materialTab.getSelectedIndex();
            if (index == -1) return;

            MaterialTab matTab = MaterialTab.ofIndex(index);
            selectedMaterialProperty.set(matTab);

            JComboBox<Material> matComboBox;
            switch (matTab) {
                case NATURAL -> matComboBox = naturalMaterials;
                case OTHER -> matComboBox = otherMaterials;
                default -> matComboBox = ashraeMaterials;
            }

            Material selectedItem = (Material) matComboBox.getSelectedItem();
            updateSelection(selectedItem);
        });
        // Keeps the visible tab in step when setMaterialInternal or createBinding changes the
        // active tab.
        selectedMaterialProperty.addListener((observable, oldValue, newValue) -> materialTab.setSelectedIndex(newValue.index()));

        // A separate listener instance per combo. Each one reads the material from the combo that
        // fired.
        naturalMaterials.addActionListener(new MaterialsListener());
        otherMaterials.addActionListener(new MaterialsListener());
        ashraeMaterials.addActionListener(new MaterialsListener());

        return materialTab;
    }

    /**
     * Wood type panel: a 2x2 grid of WoodType radio buttons plus a text field for the numeric
     * value. Each button listens to woodTypeProperty and reacts only when this panel's tab is
     * active, since every tab owns its own copy.
     */
    private JPanel createWoodTypePanel(MaterialTab materialTab) {
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 0));
        panel.setBorder(new CompoundBorder(new TranslatedTitledBorder("wood.type"), BorderFactory.createEmptyBorder(4, 7, 4, 7)));
        ButtonGroup buttonGroup = new ButtonGroup();

        FormattedDecimalField textField = new FormattedDecimalField(0, 2, VTTConfig.getInstance().getWoodTypeValue());
        textField.setNumberFormat(new DecimalScientificFormat(false));
        // Every edit reaches the case through boundWoodType. It is kept as the user-defined number
        // only while USER_DEFINED is the chosen wood type.
        textField.addPropertyChangeListener("value", evt -> {
            final double value = ((Number) evt.getNewValue()).doubleValue();
            boundWoodType.value(value);
            if (isWoodTypeUserDefined()) userDefinedWoodType.value(value);
        });
        textField.setEnabled(false);
        // The field is editable only in user-defined mode off the ASHRAE tab, and then only for
        // the USER_DEFINED option.
        isNotAshraeUserDefined.addListener((observable, oldValue, newValue) -> textField.setEnabled(newValue && isWoodTypeUserDefined()));
        for (WoodType woodType : WoodType.values()) {
            final JRadioButton button = new JTranslatedRadioButton(woodType.translatable());
            if (woodType == VTTConfig.getInstance().getWoodType()) button.setSelected(true);
            button.setEnabled(false);
            isNotAshraeUserDefined.addListener((observable, oldValue, newValue) -> button.setEnabled(newValue));
            // On a new wood type for this tab: check the button and record the type in the holder,
            // which keeps it only while user-defined is on. Then show either the user-defined
            // number or the preset's value in the field.
            woodTypeProperty.addListener((observable, oldValue, newValue) -> {
                if (newValue == woodType && materialTab == selectedMaterialProperty.get()) {
                    button.setSelected(true);
                    userDefinedSelection.species(woodType);
                    boolean userDef = woodType == WoodType.USER_DEFINED;
                    textField.setEnabled(userDef && isNotAshraeUserDefined.get());
                    textField.setValue(userDef ? userDefinedWoodType.value() : woodType.value());
                }
            });

            // A click only sets the property; the listener above does the rest.
            button.addActionListener(e -> woodTypeProperty.set(woodType));
            buttonGroup.add(button);
            panel.add(button);
        }

        panel.add(textField);
        return panel;
    }

    /**
     * Surface panel, built like the wood type panel but enabled by the user-defined flag alone. It
     * is never placed on the ASHRAE tab.
     */
    private JPanel createSurfacePanel(MaterialTab materialTab) {
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 0));
        panel.setBorder(new CompoundBorder(new TranslatedTitledBorder("surface.type"), BorderFactory.createEmptyBorder(4, 7, 4, 7)));

        ButtonGroup buttonGroup = new ButtonGroup();
        FormattedDecimalField textField = new FormattedDecimalField(0, 2, VTTConfig.getInstance().getSurfaceQuality());
        textField.setNumberFormat(new DecimalScientificFormat(false));
        textField.addPropertyChangeListener("value", evt -> {
            final double value = ((Number) evt.getNewValue()).doubleValue();
            boundSurface.quality(value);
            if (isSurfaceUserDefined()) userDefinedSurface.quality(value);
        });
        textField.setEnabled(false);
        isUserDefined.addListener((observable, oldValue, newValue) -> textField.setEnabled(newValue && isSurfaceUserDefined()));
        // A new user-defined surface number, for example one written by setMaterialInternal, is
        // shown in the field at once.
        userDefinedSurface.valueProperty().addListener((observable, oldValue, newValue) -> textField.setValue(newValue));
        for (Surface surface : Surface.values()) {
            // Button labels depend on the current material, so they are relabelled whenever
            // materialProperty changes.
            final JTranslatedRadioButton button = new JTranslatedRadioButton(surface.translatable(materialProperty.get()));
            if (surface == VTTConfig.getInstance().getSurface()) button.setSelected(true);
            button.setEnabled(false);
            isUserDefined.addListener((observable, oldValue, newValue) -> button.setEnabled(newValue));
            materialProperty.addListener((observable, oldValue, newValue) -> button.setTranslatable(surface.translatable(newValue)));
            surfaceProperty.addListener((observable, oldValue, newValue) -> {
                if (newValue == surface && materialTab == selectedMaterialProperty.get()) {
                    button.setSelected(true);
                    userDefinedSelection.surface(surface);
                    boolean userDef = surface == Surface.USER_DEFINED;
                    textField.setEnabled(userDef && isUserDefined.get());
                    double quality = userDef ? userDefinedSurface.quality() : surface.quality();
                    textField.setValue(quality);
                }
            });

            button.addActionListener(e -> surfaceProperty.set(surface));
            buttonGroup.add(button);
            panel.add(button);
        }

        panel.add(textField);
        return panel;
    }

    /**
     * Material class panel. The ASHRAE tab gets a third grid row for the USER_DEFINED option and
     * the decline field. The other tabs drop USER_DEFINED and show no field.
     */
    private JPanel createMaterialClassPanel(MaterialTab materialTab) {
        JPanel panel = new JPanel(new GridLayout(addUserDefinedAshrae(materialTab) ? 3 : 2, 2, 4, 0));
        panel.setBorder(new CompoundBorder(new TranslatedTitledBorder("materialClass"), BorderFactory.createEmptyBorder(4, 7, 4, 7)));

        ButtonGroup buttonGroup = new ButtonGroup();

        FormattedDecimalField textField = new FormattedDecimalField(0, 2, VTTConfig.getInstance().getMaterialDecline());
        textField.setNumberFormat(new DecimalScientificFormat(false));
        // Every edit goes to the case through boundMaterialDecline. It is kept as the user-defined
        // decline only while USER_DEFINED is chosen.
        textField.addPropertyChangeListener("value", evt -> {
            final double value = ((Number) evt.getNewValue()).doubleValue();
            boundMaterialDecline.decline(value);
            if (isMaterialClassUserDefined()) userDefinedMaterialDecline.decline(value);
        });
        textField.setEnabled(false);
        isUserDefined.addListener((observable, oldValue, newValue) -> textField.setEnabled(newValue && isMaterialClassUserDefined()));
        userDefinedMaterialDecline.valueProperty().addListener((observable, oldValue, newValue) -> textField.setValue(newValue));

        MaterialClass[] materialClasses = MaterialClass.values();
        if (!addUserDefinedAshrae(materialTab)) {
            materialClasses = Arrays.stream(MaterialClass.values()).filter(mc -> mc != MaterialClass.USER_DEFINED).toArray(MaterialClass[]::new);
        }

        for (MaterialClass materialClass : materialClasses) {
            final JTranslatedRadioButton button = new JTranslatedRadioButton(materialClass.translatable());
            // The first checked button comes from parsing the configured decline number into a
            // class.
            if (materialClass == MaterialClass.parse(VTTConfig.getInstance().getMaterialDecline())) button.setSelected(true);
            button.setToolTipText(materialClass.toolTip());
            button.setEnabled(false);
            isUserDefined.addListener((observable, oldValue, newValue) -> button.setEnabled(newValue));
            materialClassProperty.addListener((observable, oldValue, newValue) -> {
                if (newValue == materialClass && materialTab == selectedMaterialProperty.get()) {
                    button.setSelected(true);
                    userDefinedSelection.material(materialClass);
                    boolean userDef = materialClass == MaterialClass.USER_DEFINED;
                    textField.setEnabled(userDef && isUserDefined.get());
                    // USER_DEFINED shows the stored user decline, while a preset class shows its
                    // own decline.
                    double decline = userDef ? userDefinedMaterialDecline.decline() : materialClass.decline();
                    textField.setValue(decline);
                }
            });

            button.addActionListener(e -> materialClassProperty.set(materialClass));
            buttonGroup.add(button);
            panel.add(button);
        }

        if (addUserDefinedAshrae(materialTab)) {
            panel.add(textField);
        }
        return panel;
    }

    /**
     * Only the ASHRAE tab offers a user-defined material class together with its decline field.
     */
    private boolean addUserDefinedAshrae(MaterialTab materialTab) {
        return materialTab == MaterialTab.ASHRAE;
    }

    /**
     * Objects.equals makes these checks return false rather than fail while a property is still
     * null.
     */
    private boolean isSurfaceUserDefined() {
        return Objects.equals(surfaceProperty.get(), Surface.USER_DEFINED);
    }

    private boolean isMaterialClassUserDefined() {
        return Objects.equals(materialClassProperty.get(), MaterialClass.USER_DEFINED);
    }

    private boolean isWoodTypeUserDefined() {
        return Objects.equals(woodTypeProperty.get(), WoodType.USER_DEFINED);
    }

    /**
     * Sensitivity panel: radio buttons only. A change for the active tab checks the matching
     * button and records the class in the holder.
     */
    private JPanel createSensitivityPanel(MaterialTab materialTab) {
        JPanel panel = new JPanel(new GridLayout(2, 2, 4, 0));
        panel.setBorder(new CompoundBorder(new TranslatedTitledBorder("sensitivityClass"), BorderFactory.createEmptyBorder(4, 7, 4, 7)));

        ButtonGroup buttonGroup = new ButtonGroup();
        for (SensitivityClass sensitivityClass : SensitivityClass.values()) {
            final JTranslatedRadioButton button = new JTranslatedRadioButton(sensitivityClass.translatable());
            if (sensitivityClass == VTTConfig.getInstance().getSensitivityClass()) button.setSelected(true);
            button.setToolTipText(sensitivityClass.toolTip());
            button.setEnabled(false);
            isUserDefined.addListener((observable, oldValue, newValue) -> button.setEnabled(newValue));

            sensitivityClassProperty.addListener((observable, oldValue, newValue) -> {
                if (newValue == sensitivityClass && materialTab == selectedMaterialProperty.get()) {
                    button.setSelected(true);
                    userDefinedSelection.sensitivity(sensitivityClass);
                }
            });

            button.addActionListener(e -> sensitivityClassProperty.set(sensitivityClass));
            buttonGroup.add(button);
            panel.add(button);
        }

        return panel;
    }

    /**
     * Ties the dialog to the case. The stored values are read and parsed first, because binding
     * and setMaterialInternal later write preset numbers into the case through the bound
     * editables. The holder is opened just long enough to take the stored classes, then locked so
     * the preset pass below cannot overwrite them.
     */
    private void createBinding(VTTCaseType type) {
        IMaterialClass materialClass = MaterialClass.parse(type.getMaterialDecline());
        SensitivityClass sensitivityClass = type.getSensitivityClass();
        Surface surface = Surface.parse(type.getWoodSurface());
        WoodType woodType = WoodType.parse(type.getWoodSpecies());
        double woodSurface = type.getWoodSurface();
        double woodSpecies = type.getWoodSpecies();

        userDefinedSelection.changeable(true);
        userDefinedSelection.material(materialClass);
        userDefinedSelection.sensitivity(sensitivityClass);
        userDefinedSelection.surface(surface);
        userDefinedSelection.species(woodType);
        userDefinedSelection.changeable(false);

        Material material = type.getMaterial();
        selectedMaterialProperty.set(MaterialTab.ofMaterial(material));

        // bindBidirectional first copies the case's value into the dialog property. A material
        // that differs from the current one therefore fires the material listener and runs
        // setMaterialInternal.
        Bindings.bindBidirectional(materialProperty, type.materialProperty());

        Bindings.bindBidirectional(boundWoodType.valueProperty(), type.woodSpeciesProperty());
        Bindings.bindBidirectional(boundSurface.valueProperty(), type.woodSurfaceProperty());
        Bindings.bindBidirectional(boundMaterialDecline.valueProperty(), type.materialDeclineProperty());

        // The bound decline now holds the case value. It is copied to the user-defined decline so
        // the ASHRAE field can show it.
        userDefinedMaterialDecline.decline(boundMaterialDecline.decline());

        Bindings.bindBidirectional(sensitivityClassProperty, type.sensitivityClassProperty());
        Bindings.bindBidirectional(signalModelProperty, type.signalModelProperty());

        // These sets show the parsed stored classes; the setMaterialInternal call below then
        // replaces them with the material's presets.
        materialClassProperty.set(materialClass);
        surfaceProperty.set(surface);
        woodTypeProperty.set(woodType);

        setMaterialInternal(material);
        // setMaterialInternal put the presets into the user-defined values; the stored ones come back.
        userDefinedSurface.quality(woodSurface);
        userDefinedWoodType.value(woodSpecies);

        // If every stored class equals the material's preset, the case is a plain preset and
        // user-defined mode stays off. Any difference switches user-defined on, for example a
        // stored surface number that parses to a class other than the preset. The flag's listener
        // then restores the held stored classes into the properties.
        boolean changelessMaterial =
            Objects.equals(material.material(), materialClass) &&
            material.sensitivity() == sensitivityClass &&
            material.surface() == surface &&
            material.woodType() == woodType;
        if(changelessMaterial) {
            isUserDefined.set(false);
        } else {
            isUserDefined.set(true);
        }
    }

    /**
     * Plain holder for the four user-defined attributes, typed as Material so updateSelection
     * reads them through the usual accessors. Its setters are ignored unless changeable is on, and
     * the name and translation methods return null.
     */
    private static class UserDefinedHolder implements Material {

        private SensitivityClass sensitivityClass;
        private IMaterialClass materialClass;
        private IWoodType woodType;
        private ISurface surface;
        /**
         * Off by default: writes reach the holder only between changeable(true) and
         * changeable(false), which createBinding and the user-defined flag control.
         */
        private boolean changeable = false;

        public void changeable(boolean changeable) {
            this.changeable = changeable;
        }

        @Override
        public SensitivityClass sensitivity() {
            return sensitivityClass;
        }

        public void sensitivity(SensitivityClass sensitivityClass) {
            if (changeable) {
                this.sensitivityClass = sensitivityClass;
            }
        }

        @Override
        public Translatable translation() {
            return null;
        }

        @Override
        public String name() {
            return null;
        }

        @Override
        public String translate() {
            return null;
        }

        @Override
        public IMaterialClass material() {
            return materialClass;
        }

        public void material(IMaterialClass materialClass) {
            if (changeable) {
                this.materialClass = materialClass;
            }
        }

        @Override
        public IWoodType woodType() {
            return woodType;
        }

        public void species(IWoodType woodType) {
            if (changeable) {
                this.woodType = woodType;
            }
        }

        @Override
        public ISurface surface() {
            return surface;
        }

        public void surface(ISurface surface) {
            if (changeable) {
                this.surface = surface;
            }
        }

    }


    /**
     * Forwards a combo choice into materialProperty. Sources that are not combo boxes, and
     * selections that are not a Material such as null, are ignored.
     */
    private class MaterialsListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object o = e.getSource();
            if (o instanceof JComboBox) {
                JComboBox<?> source = (JComboBox<?>) o;
                Object selectedItem = source.getSelectedItem();
                if (selectedItem instanceof Material) {
                    materialProperty.set((Material) selectedItem);
                }
            }
        }

    }

}
