// Small replacement for the missing framework class: the results of one case.
package de.syvalio.post;

import de.syvalio.types.wufi1d.CaseType;
import de.syvalio.types.wufi1d.ClimateDataType;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

public interface PostData {

	CaseType getCaseType();

	/**
	 * Stops this case's calculation.
	 */
	void abortCalculation();

	// Used by the main window (DefaultMain).
	void setClimateData(List<ClimateDataType> data);

	MutableTreeNode getTreeNode();

	void setTreeNode(MutableTreeNode treeNode);

	/**
	 * Shows the other case's curves in this case's charts.
	 */
	void addData(PostData postData);

	void removeData(PostData postData);

	/**
	 * Unlinks all compared cases and stops this case's calculation.
	 */
	void removeAllData();

	boolean hasProjectChanged();

	void resetHasProjectChanged();
}
