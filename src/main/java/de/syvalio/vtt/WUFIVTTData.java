/*
 * Lets project code wire results panes to data: beyond PostData and the core's step callbacks, it
 * exposes the case type, the start index property, result listeners and chart datasets.
 */
package de.syvalio.vtt;

import de.syvalio.post.PostData;
import de.syvalio.post.gui.model.ResultsXYDataset;
import de.syvalio.post.wufi1d.UpdateListener;
import de.syvalio.vtt.gui.ResultListener;
import de.syvalio.vtt.types.VTTCaseType;

import javafx.beans.property.IntegerProperty;

public interface WUFIVTTData extends PostData, UpdateListener {

  @Override
  VTTCaseType getCaseType();

  IntegerProperty startIndex();

  void addResultListener(ResultListener listener);

  void removeResultListener(ResultListener listener);

  void setDataset(ResultsXYDataset growth, ResultsXYDataset index);

}
