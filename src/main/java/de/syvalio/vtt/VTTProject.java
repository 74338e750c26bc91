/*
 * Supplies the project hooks for mould calculations: the static block installs the ObjectFactory,
 * createData turns each case into a VTTData, and createResultsPane wires a new results pane to
 * that data. A null data object gets the generic input dialog.
 */
package de.syvalio.vtt;

import de.syvalio.post.PostProject;
import de.syvalio.post.gui.InputDialog;
import de.syvalio.post.gui.ResultsPane;
import de.syvalio.types.wufi1d.ComponentType;
import de.syvalio.types.wufi1d.DefaultCaseType;
import de.syvalio.types.wufi1d.LayerType;
import de.syvalio.types.wufi1d.MaterialType;
import de.syvalio.types.wufi1d.ScalarType;
import de.syvalio.vtt.gui.VTTResultsPane;
import de.syvalio.vtt.types.ObjectFactory;

import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;

public class VTTProject extends PostProject<WUFIVTTData> {

  static {
    OBJECTFACTORY = new ObjectFactory();
  }

  @Override
  protected WUFIVTTData createData(DefaultCaseType<ScalarType, MaterialType<ScalarType>,
      LayerType<ScalarType, MaterialType<ScalarType>>,
      ComponentType<ScalarType, MaterialType<ScalarType>,
          LayerType<ScalarType, MaterialType<ScalarType>>>> caseType) {
    return new VTTData(caseType);
  }

  @Override
  protected InputDialog createInputDialog(WUFIVTTData d) {
    InputDialog inputDialog;

    if (d != null) {
      inputDialog = new de.syvalio.vtt.gui.InputDialog(d);
    } else {
      inputDialog = new InputDialog();
    }
    return inputDialog;
  }

  @Override
  protected ResultsPane createResultsPane(WUFIVTTData data, String name, long time, Color seriesColor) {

    // The pane becomes a result listener, and its datasets go to the data so that linked instances
    // can add their series through addData.
    VTTResultsPane resultsPane = new VTTResultsPane(data.getCaseType(), time, data.startIndex());
    data.addResultListener(resultsPane);
    data.setDataset(resultsPane.getDatasetGrowth(), resultsPane.getDatasetIndex());
    return resultsPane;
  }

  protected ImageIcon getIcon() {
    ImageIcon icon = null;
    // Resolved relative to this class's package; a missing resource gives a null icon.
    URL imgURL = getClass().getResource("gui/res/icon_16.png");
    if (imgURL != null) {
      icon = new ImageIcon(imgURL);
    }
    return icon;
  }
}
