/*
 * Groups every selectable material preset under one interface so callers can treat the Ashrae,
 * Natural and Other enums alike. Each constant bundles a translation key with a sensitivity class,
 * a material class, a wood type and a surface, and callers read these through the accessor
 * methods. The static values() joins the three enums in the order Ashrae, Natural, Other, and
 * valueOf() searches that joined array by constant name. Adapter pairs name() with valueOf(), so
 * XML stores a material as its bare constant name, which means constant names must stay unique
 * across all three enums.
 */
package de.syvalio.vtt;

import de.syvalio.gui.translation.Translatable;
import de.syvalio.gui.translation.TranslationKey;
import de.syvalio.gui.translation.Translator;

import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Declared on the interface so any field typed Material, whichever enum holds the value, is bound
 * through Adapter as a plain string.
 */
@XmlJavaTypeAdapter(Material.Adapter.class)
public interface Material {
	Translatable translation();

	SensitivityClass sensitivity();

	IMaterialClass material();

	IWoodType woodType();

	ISurface surface();

	/**
	 * Satisfied by the name() that every Java enum already has; it is the persisted identifier,
	 * unlike toString(), which returns translated text.
	 */
	String name();

	/**
	 * Resolves the translation key through Translator, so the result follows the active locale and
	 * is unfit as a stored key.
	 */
	default String translate() {
		return Translator.translate(translation());
	}

	/**
	 * Linear scan over the joined array. A name that matches nothing, including null because
	 * equals(null) is false, ends in IllegalArgumentException. If two enums ever shared a constant
	 * name, the one earlier in Ashrae, Natural, Other order would be returned.
	 */
	static Material valueOf(String name) throws IllegalArgumentException {
		for (Material material : values()) {
			if (material.name().equals(name))
				return material;
		}
		throw new IllegalArgumentException("No enum constant Materials." + name);
	}

	/**
	 * Builds a fresh array on each call by flattening the three enum value arrays, so SAPWOOD_PINE
	 * comes first and MINERAL_FIBERS last.
	 */
	static Material[] values() {
		return Stream
				.of(Ashrae.values(), Material.Natural.values(), Material.Other.values())
				.flatMap(Stream::of)
				.toArray(Material[]::new);
	}


	/**
	 * Constants of this enum are the only ones for which Surface picks its natural-material
	 * wording, through an instanceof check on this type.
	 */
	@XmlEnum
	@XmlRootElement
	enum Natural implements Material {
		SAPWOOD(
				"sapwood",
				SensitivityClass.HIGH,
				MaterialClass.SIGNIFICANT,
				WoodType.SOFT,
				Surface.ROUGH
		),
		UNTREATED_PINE(
				"untreated.pine",
				SensitivityClass.SENSITIVE,
				MaterialClass.SIGNIFICANT,
				WoodType.HARD,
				Surface.ROUGH
		),
		HARDWOOD_RESISTANT(
				"hardwood.resistant",
				SensitivityClass.MEDIUM,
				MaterialClass.SIGNIFICANT,
				WoodType.HARD,
				Surface.ROUGH
		),
		HARDWOOD_SENSITIVE(
				"hardwood.sensitive",
				SensitivityClass.HIGH,
				MaterialClass.SIGNIFICANT,
				WoodType.HARD,
				Surface.ROUGH
		),
		COATED_WOOD(
				"coated.wood",
				SensitivityClass.MEDIUM,
				MaterialClass.SIGNIFICANT,
				WoodType.HARD,
				Surface.PLANED
		),
		ROUGH_SOILED_SURFACE(
				"rough.soiled.surface",
				SensitivityClass.HIGH,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.ROUGH
		),
		PLYWOOD_BIRCH(
				"plywood.birth",
				SensitivityClass.HIGH,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		),
		PLYWOOD_SOFTWOOD(
				"plywood.softwood",
				SensitivityClass.SENSITIVE,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		),
		COATED_PAPER(
				"coated.paper",
				SensitivityClass.SENSITIVE,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.PLANED
		),
		OSB(
				"osb",
				SensitivityClass.SENSITIVE,
				MaterialClass.ALMOST_NONE,
				WoodType.SOFT,
				Surface.ROUGH
		),
		WOODEN_RESISTANT(
				"wooden.resistant",
				SensitivityClass.SENSITIVE,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.ROUGH
		),
		PARTICLE_BOARD(
				"particle.board",
				SensitivityClass.HIGH,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		),
		PARTICLE_BOARD_MOISTURE_RESISTANT(
				"particle.board.moisture.resistant",
				SensitivityClass.SENSITIVE,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		);

		/**
		 * The attributes are excluded from XML binding, so a stored material carries only its name
		 * and these values always come from the enum definition when it is read back.
		 */
		@XmlTransient
		private final Translatable translation;
		@XmlTransient
		private final SensitivityClass sensitivity;
		@XmlTransient
		private final MaterialClass material;
		@XmlTransient
		private final WoodType woodType;
		@XmlTransient
		private final Surface surface;

		/**
		 * Each constant wraps its key in a TranslationKey once at class load; the other four
		 * arguments are stored as given.
		 */
		Natural(String translationKey, SensitivityClass sensitivity, MaterialClass material, WoodType woodType, Surface surface) {
			this.translation = new TranslationKey(translationKey);
			this.sensitivity = sensitivity;
			this.material = material;
			this.woodType = woodType;
			this.surface = surface;
		}

		public Translatable translation() {
			return translation;
		}

		public SensitivityClass sensitivity() {
			return sensitivity;
		}

		@Override
		public MaterialClass material() {
			return material;
		}

		@Override
		public WoodType woodType() {
			return woodType;
		}

		@Override
		public Surface surface() {
			return surface;
		}

		/**
		 * Anything that renders a constant through toString() therefore shows the localized label,
		 * not the constant name.
		 */
		@Override
		public String toString() {
			return translate();
		}
	}

	@XmlEnum
	@XmlRootElement
	enum Other implements Material {
		CEMENT_BASED(
				"cement.based",
				SensitivityClass.MEDIUM,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.PLANED
		),
		PLASTIC_SURFACES(
				"plastic.surfaces",
				SensitivityClass.MEDIUM,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		),
		PLASTIC_WOOL(
				"plastic.wool",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.SOFT,
				Surface.ROUGH
		),
		GLASS_METAL(
				"glass.metal",
				SensitivityClass.RESISTANT,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.PLANED
		),
		CONCRETE_LIGHTWEIGHT(
				"concrete.lightweight",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.SOFT,
				Surface.ROUGH
		),
		PU_INSULATION(
				"insulation.pu",
				SensitivityClass.RESISTANT,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.PLANED
		),
		PUR(
				"pur",
				SensitivityClass.MEDIUM,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.PLANED
		),
		GYPSUM_LIME(
				"gypsum.lime",
				SensitivityClass.MEDIUM,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.ROUGH
		),
		GYPSUM_ORGANIC(
				"gypsum.organic",
				SensitivityClass.SENSITIVE,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.ROUGH
		),
		EPS(
				"eps",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.SOFT,
				Surface.ROUGH
		),
		PAINT_INDOOR(
				"paint.indoor",
				SensitivityClass.SENSITIVE,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		),
		PAINT_SILICATE(
				"paint.silicate",
				SensitivityClass.MEDIUM,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.PLANED
		),
		CONCRETE_AUTOCLAVED(
				"concrete.autoclaved",
				SensitivityClass.MEDIUM,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.ROUGH
		),
		CONCRETE(
				"concrete",
				SensitivityClass.MEDIUM,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.ROUGH
		),
		WORST_CASE(
				"worst.case",
				SensitivityClass.HIGH,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.ROUGH
		),
		/**
		 * The only constant with Surface.USER_DEFINED, so surface().isUserDefined() is true for it
		 * and surface().quality() returns 2.
		 */
		WORST_CASE_NUTRIENT(
				"worst.case.nutrient",
				SensitivityClass.HIGH,
				MaterialClass.LOW,
				WoodType.SOFT,
				Surface.USER_DEFINED
		),
		BRICK(
				"brick",
				SensitivityClass.MEDIUM,
				MaterialClass.RELEVANT,
				WoodType.SOFT,
				Surface.ROUGH
		),
		MINERAL_FIBERS(
				"mineral.fibers",
				SensitivityClass.MEDIUM,
				MaterialClass.LOW,
				WoodType.SOFT, Surface.ROUGH
		);

		@XmlTransient
		private final Translatable translation;
		@XmlTransient
		private final SensitivityClass sensitivity;
		@XmlTransient
		private final MaterialClass material;
		@XmlTransient
		private final WoodType woodType;
		@XmlTransient
		private final Surface surface;

		Other(String translationKey, SensitivityClass sensitivity, MaterialClass material, WoodType woodType, Surface surface) {
			this.translation = new TranslationKey(translationKey);
			this.sensitivity = sensitivity;
			this.material = material;
			this.woodType = woodType;
			this.surface = surface;
		}

		public Translatable translation() {
			return translation;
		}

		public SensitivityClass sensitivity() {
			return sensitivity;
		}

		@Override
		public MaterialClass material() {
			return material;
		}

		@Override
		public WoodType woodType() {
			return woodType;
		}

		@Override
		public Surface surface() {
			return surface;
		}

		@Override
		public String toString() {
			return translate();
		}
	}

	/**
	 * Unlike the other two enums, this one types its material field and accessor as
	 * IMaterialClass, so material() on these constants is not narrowed to MaterialClass.
	 */
	@XmlEnum
	@XmlRootElement
	enum Ashrae implements Material {
		SAPWOOD_PINE(
				"sapwood.pine",
				SensitivityClass.HIGH,
				MaterialClass.ALMOST_NONE,
				WoodType.SOFT,
				Surface.PLANED
		),
		CONCRETE_AERATED(
				"concrete.aerated",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		CONCRETE_ASHRAE(
				"concrete.ashrae",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		POLYSTYRENE_EXPANDED(
				"polystyrene.expanded",
				SensitivityClass.RESISTANT,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		GLASS_WOOL(
				"glass.wool",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		CONCRETE_LIGHTWEIGHT_ASHRAE(
				"concrete.lightweight.ashrae",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		POLYESTER_WOOL(
				"polyester.wool",
				SensitivityClass.MEDIUM,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		POLYURETHANE_INSULATION(
				"polyurethan.insulation",
				SensitivityClass.SENSITIVE,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		),
		SPRUCE_BOARD(
				"spruce.board",
				SensitivityClass.SENSITIVE,
				MaterialClass.ALMOST_NONE,
				WoodType.HARD,
				Surface.PLANED
		);

		@XmlTransient
		private final Translatable translation;
		@XmlTransient
		private final SensitivityClass sensitivity;
		@XmlTransient
		private final IMaterialClass material;
		@XmlTransient
		private final WoodType woodType;
		@XmlTransient
		private final Surface surface;

		Ashrae(String translationKey, SensitivityClass sensitivity, IMaterialClass material, WoodType woodType, Surface surface) {
			this.translation = new TranslationKey(translationKey);
			this.sensitivity = sensitivity;
			this.material = material;
			this.woodType = woodType;
			this.surface = surface;
		}

		public Translatable translation() {
			return translation;
		}

		public SensitivityClass sensitivity() {
			return sensitivity;
		}

		@Override
		public IMaterialClass material() {
			return material;
		}

		@Override
		public WoodType woodType() {
			return woodType;
		}

		@Override
		public Surface surface() {
			return surface;
		}

		@Override
		public String toString() {
			return translate();
		}
	}

	/**
	 * unmarshal throws IllegalArgumentException for a name not found in values(), for example a
	 * constant that has since been renamed.
	 */
	class Adapter extends XmlAdapter<String, Material> {
		@Override
		public Material unmarshal(String v) {
			return Material.valueOf(v);
		}

		@Override
		public String marshal(Material v) {
			return v.name();
		}
	}
}
