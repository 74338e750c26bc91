/*
 * Adds extra settings to one calculation case on top of CaseType, each held in a JavaFX property
 * so a user interface can bind to it, and exposes them as JAXB elements through annotated getters.
 * Each property starts from the value of the VTTConfig singleton when the instance is built. The
 * copy constructor then overwrites those defaults from another VTTCaseType. The material class is
 * not stored: it is computed from the material decline and written back to it. equals and hashCode
 * cover the stored values together with the inherited ones.
 */
package de.syvalio.vtt.types;

import de.syvalio.post.data.SignalModel;
import de.syvalio.types.wufi1d.CaseType;
import de.syvalio.types.wufi1d.ComponentType;
import de.syvalio.types.wufi1d.DefaultCaseType;
import de.syvalio.types.wufi1d.LayerType;
import de.syvalio.types.wufi1d.MaterialType;
import de.syvalio.types.wufi1d.ScalarType;
import de.syvalio.vtt.Material;
import de.syvalio.vtt.MaterialClass;
import de.syvalio.vtt.SensitivityClass;
import de.syvalio.vtt.VTTConfig;

import java.util.Objects;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "VTTCaseType", propOrder = {
        "material",
        "materialClass",
        "materialDecline",
        "sensitivityClass",
        "signalModel",
        "modellingFactor",
        "woodSpecies",
        "woodSurface"
})
public class VTTCaseType extends CaseType {

    private final static Logger logger = LoggerFactory.getLogger(VTTCaseType.class);

    public VTTCaseType() {
    }

    // Runs the CaseType copy first, then copies the seven stored values only when the source is
    // also a VTTCaseType; for any other case type the defaults read from VTTConfig stay in place.
    // The material class needs no copy since it follows the copied material decline.
    public VTTCaseType(DefaultCaseType<? extends ScalarType, ? extends MaterialType<? extends ScalarType>, ? extends LayerType<? extends ScalarType, ? extends MaterialType<? extends ScalarType>>, ? extends ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> caseType) {
        super(caseType);
        if (caseType instanceof VTTCaseType) {
            final VTTCaseType ct = (VTTCaseType) caseType;
            material.setValue(ct.material.getValue());
            materialDecline.setValue(ct.materialDecline.getValue());
            sensitivityClass.setValue(ct.sensitivityClass.getValue());
            signalModel.setValue(ct.signalModel.getValue());
            modellingFactor.setValue(ct.modellingFactor.getValue());
            woodSpecies.setValue(ct.woodSpecies.getValue());
            woodSurface.setValue(ct.woodSurface.getValue());
        }
    }

    // Each instance reads its starting value from the VTTConfig singleton when it is constructed,
    // so later config changes do not alter existing cases; the same holds for the other property
    // fields.
    private final Property<Material> material = new SimpleObjectProperty<>(VTTConfig.getInstance().getMaterial());
    @XmlElement(name = "material")
    public Material getMaterial() {
        return material.getValue();
    }

    public Property<Material> materialProperty() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material.setValue(material);
    }

    // Computed on each call by MaterialClass.parse from the current material decline, so the class
    // and the decline cannot disagree within this object.
    @XmlElement(name = "materialClass")
    public MaterialClass getMaterialClass() {
        return MaterialClass.parse(materialDecline.get());
    }

    // Stores the class only as its decline value, so a later setMaterialDecline replaces it; a
    // null class throws on the decline() call.
    void setMaterialClass(MaterialClass materialClass) {
        logger.debug("setting material decline from MaterialClass {}", materialClass);
        materialDecline.setValue(materialClass.decline());
    }

    // This single stored value backs both the materialDecline and the materialClass elements.
    private final DoubleProperty materialDecline = new SimpleDoubleProperty(VTTConfig.getInstance().getMaterialDecline());
    @XmlElement(name = "materialDecline")
    public double getMaterialDecline() {
        return materialDecline.getValue();
    }

    public DoubleProperty materialDeclineProperty() {
        return materialDecline;
    }

    public void setMaterialDecline(double materialDecline) {
        this.materialDecline.setValue(materialDecline);
    }

    private final Property<SensitivityClass> sensitivityClass = new SimpleObjectProperty<>(VTTConfig.getInstance().getSensitivityClass());
    @XmlElement(name = "sensitivityClass")
    public SensitivityClass getSensitivityClass() {
        return sensitivityClass.getValue();
    }

    public Property<SensitivityClass> sensitivityClassProperty() {
        return sensitivityClass;
    }

    public void setSensitivityClass(SensitivityClass sensitivityClass) {
        this.sensitivityClass.setValue(sensitivityClass);
    }

    private final Property<SignalModel> signalModel = new SimpleObjectProperty<>(VTTConfig.getInstance().getSignalModel());
    @XmlElement(name = "signalModel")
    public SignalModel getSignalModel() {
        return signalModel.getValue();
    }

    public Property<SignalModel> signalModelProperty() {
        return signalModel;
    }

    public void setSignalModel(SignalModel signalModel) {
        this.signalModel.setValue(signalModel);
    }

    private final DoubleProperty modellingFactor = new SimpleDoubleProperty(VTTConfig.getInstance().getModellingFactor());
    @XmlElement(name = "modellingFactor")
    public double getModellingFactor() {
        return modellingFactor.get();
    }

    public DoubleProperty modellingFactorProperty() {
        return modellingFactor;
    }

    public void setModellingFactor(double modellingFactor) {
        this.modellingFactor.set(modellingFactor);
    }

    // Kept as a number taken from the config's wood type value, not as a type object.
    private final DoubleProperty woodSpecies = new SimpleDoubleProperty(VTTConfig.getInstance().getWoodTypeValue());
    @XmlElement(name = "woodSpecies")
    public double getWoodSpecies() {
        return woodSpecies.get();
    }

    public DoubleProperty woodSpeciesProperty() {
        return woodSpecies;
    }

    public void setWoodSpecies(double woodSpecies) {
        this.woodSpecies.set(woodSpecies);
    }

    private final DoubleProperty woodSurface = new SimpleDoubleProperty(VTTConfig.getInstance().getSurfaceQuality());
    @XmlElement(name = "woodSurface")
    public double getWoodSurface() {
        return woodSurface.get();
    }

    public DoubleProperty woodSurfaceProperty() {
        return woodSurface;
    }

    public void setWoodSurface(double woodSurface) {
        this.woodSurface.set(woodSurface);
    }

    // Starts with the CaseType comparison, then compares objects with Objects.equals (two nulls
    // match) and doubles with Double.compare, which counts NaN equal to NaN but 0.0 unequal to
    // -0.0; for example, a materialDecline of 0.0 against -0.0 makes two cases differ.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VTTCaseType)) return false;
        if (!super.equals(o)) return false;
        VTTCaseType that = (VTTCaseType) o;
        return Objects.equals(getMaterial(), that.getMaterial()) &&
                Objects.equals(getSensitivityClass(), that.getSensitivityClass()) &&
                Objects.equals(getSignalModel(), that.getSignalModel()) &&
                Double.compare(getMaterialDecline(), that.getMaterialDecline()) == 0 &&
                Double.compare(getModellingFactor(), that.getModellingFactor()) == 0 &&
                Double.compare(getWoodSpecies(), that.getWoodSpecies()) == 0 &&
                Double.compare(getWoodSurface(), that.getWoodSurface()) == 0;
    }

    // Hashes the same stored values as equals, boxed as Double, so equal cases get equal hashes;
    // the derived material class is left out because the decline already covers it.
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getMaterial(), getMaterialDecline(), getSensitivityClass(), getSignalModel(), getModellingFactor(), getWoodSpecies(), getWoodSurface());
    }
}
