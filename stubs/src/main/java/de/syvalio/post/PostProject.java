// Small replacement for the missing framework class: a project's cases and the views made for them.
package de.syvalio.post;

import de.syvalio.post.gui.InputDialog;
import de.syvalio.post.gui.ResultsPane;
import de.syvalio.post.util.Formats;
import de.syvalio.types.wufi1d.CaseType;
import de.syvalio.types.wufi1d.ComponentType;
import de.syvalio.types.wufi1d.DefaultCaseType;
import de.syvalio.types.wufi1d.LayerType;
import de.syvalio.types.wufi1d.MaterialType;
import de.syvalio.types.wufi1d.ObjectFactory;
import de.syvalio.types.wufi1d.ScalarType;

import java.awt.Color;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PostProject<D extends PostData> {

	/**
	 * Set by the application's project class (static block), so cases and projects get its types.
	 */
	public static ObjectFactory OBJECTFACTORY;

	private final List<D> data = new ArrayList<>();

	protected abstract D createData(DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> caseType);

	protected abstract InputDialog createInputDialog(D d);

	/**
	 * @param time the start time in ms, or 0 for an hour axis
	 */
	protected abstract ResultsPane createResultsPane(D data, String name, long time, Color seriesColor);

	/**
	 * Makes the data of the case and adds it to the project.
	 */
	public D addCase(DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>, ComponentType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType, MaterialType<ScalarType>>>> caseType) {
		D d = createData(caseType);
		data.add(d);
		return d;
	}

	public void removeCase(D d) {
		data.remove(d);
	}

	public List<D> getData() {
		return Collections.unmodifiableList(data);
	}

	public InputDialog inputDialog(D d) {
		return createInputDialog(d);
	}

	public ResultsPane resultsPane(D d) {
		CaseType c = d.getCaseType();
		return createResultsPane(d, c.getName(), startTime(c.getStartDate()), c.getColor());
	}

	private static long startTime(String startDate) {
		if (startDate == null || startDate.isEmpty()) {
			return 0;
		}
		try {
			return Formats.getDateFormat().parse(startDate).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
