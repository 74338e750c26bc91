/*
 * Fixes this application's signal-model choices: getAll lists four models in combo order, and id
 * lookups go to SignalModel with ASHRAE as the fallback.
 */
package de.syvalio.vtt.gui;

import de.syvalio.post.data.SignalModel;

import org.jetbrains.annotations.Nullable;

public final class VttSignalModel {
	
	private static final SignalModel DEFAULT = SignalModel.ASHRAE;
	
	private VttSignalModel() {}
	
	/**
	 * Builds a new array on every call, so a caller can change it without affecting other callers.
	 */
	public static SignalModel[] getAll() {
		return new SignalModel[] { SignalModel.NONE,
								   SignalModel.INTERIOR,
								   SignalModel.OTHER,
								   SignalModel.ASHRAE };
	}
	
	public static SignalModel of(int id) {
		return SignalModel.of(id, DEFAULT);
	}
	
	public static SignalModel ofIdString(@Nullable String idString) {
		return SignalModel.ofIdString(idString, DEFAULT);
	}
}
