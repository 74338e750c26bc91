// Small replacement for the missing framework class: told when a case is selected in the project view.
package de.syvalio.post.gui.listener;

import de.syvalio.types.wufi1d.CaseType;

public interface CaseSelectionListener {

	void caseSelected(CaseType caseType);
}
