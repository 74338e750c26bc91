/*
 * Connects one case to its own VTTCore: edits to the climate data or the start index restart the
 * core, and the core's step callbacks fill the mould index list mi and the change list dmi. When a
 * run starts, or finishes without abort, result listeners are notified on the Swing event thread.
 * Other instances can be linked so that their chart datasets appear in this one's charts, and a
 * deep copy of the case shows whether it has changed.
 */
package de.syvalio.vtt;

import de.syvalio.post.PostData;
import de.syvalio.post.gui.model.ResultsXYDataset;
import de.syvalio.post.wufi1d.UpdateListener;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.types.wufi1d.ComponentType;
import de.syvalio.types.wufi1d.DefaultCaseType;
import de.syvalio.types.wufi1d.LayerType;
import de.syvalio.types.wufi1d.MaterialType;
import de.syvalio.types.wufi1d.ScalarType;
import de.syvalio.vtt.gui.ResultListener;
import de.syvalio.vtt.types.VTTCaseType;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;

import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;

import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VTTData implements WUFIVTTData {


  private final static Logger logger = LoggerFactory.getLogger(VTTData.class);
  private final VTTCaseType caseType;
  // has to be deep copy
  private VTTCaseType caseTypeBackup;

  private final List<VTTData> data = new ArrayList<>();
  private final VTTCore core;
  private final DoubleArrayList mi = new DoubleArrayList(8760);
  private final DoubleArrayList dmi = new DoubleArrayList(8760);
  private final Collection<ResultListener> resultListeners = new ConcurrentLinkedQueue<>();
  private final IntegerProperty startIndex = new SimpleIntegerProperty();

  private final ListProperty<ClimateDataType> cliData = new SimpleListProperty<>();

  private MutableTreeNode treeNode;

  private ResultsXYDataset mouldGrowth = null;
  private ResultsXYDataset mouldIndex = null;

  /**
   * A case that is not already a VTTCaseType is wrapped in a new one; the backup copy is taken
   * here so later edits show up in hasProjectChanged.
   */
  public VTTData(DefaultCaseType<ScalarType, MaterialType<ScalarType>, LayerType<ScalarType,
      MaterialType<ScalarType>>,
      ComponentType<ScalarType, MaterialType<ScalarType>,
          LayerType<ScalarType, MaterialType<ScalarType>>>> defaultCaseType) {

    VTTCaseType vttCaseType;

    if (defaultCaseType instanceof VTTCaseType) {
      vttCaseType = (VTTCaseType) defaultCaseType;
    } else {
      vttCaseType = new VTTCaseType(defaultCaseType);
    }

    this.caseType = vttCaseType;

    this.caseTypeBackup = new VTTCaseType(vttCaseType);

    // The core binds to startIndex and reads cliData, so changing either one here restarts its
    // calculation.
    core = new VTTCore(vttCaseType, startIndex, cliData);
    core.addUpdateListener(this);

    // Added before the binding, so changes the binding makes to cliData are seen as well.
    cliData.addListener((ListChangeListener<ClimateDataType>) c -> executeCore());
    Bindings.bindBidirectional(cliData, vttCaseType.getData().observableItems());
  }

  /**
   * synchronized keeps the stop-then-submit steps of concurrent callers from interleaving on this
   * core.
   */
  private synchronized void executeCore() {
    core.execute();
  }

  @Override
  public IntegerProperty startIndex() {
    return startIndex;
  }

  public void addUpdateListener(UpdateListener listener) {

  }

  public void removeUpdateListener(UpdateListener listener) {

  }

  /**
   * Stops the core, detaches this object from it and shuts its executor down; after this, edits no
   * longer start runs.
   */
  public void removeUpdateListeners() {
    if (core != null) {
      core.stop();
      core.removeUpdateListeners();
      core.delete();
    }
  }

  public void setClimateData(List<ClimateDataType> data) {
    // setAll can already trigger the list listener; each execute cancels the run before it, so the
    // final submission is the one that completes.
    cliData.setAll(data);
    executeCore();
  }

  public List<ClimateDataType> getClimateData() {
    return cliData;
  }

  public boolean isClimateAssigned() {
    return !cliData.isEmpty();
  }

  public MutableTreeNode getTreeNode() {
    return treeNode;
  }

  public void setTreeNode(MutableTreeNode treeNode) {
    this.treeNode = treeNode;
  }

  /**
   * Links another instance once; its datasets join this one's charts only if setDataset has
   * already been called here.
   */
  public void addData(PostData postData) {
    if (postData == null) {
      return;
    }
    if (postData instanceof VTTData) {
      VTTData vttData = (VTTData) postData;
      if (!data.contains(vttData)) {
        data.add(vttData);
        // add referenced data
        if (mouldGrowth != null) {
          mouldGrowth.addDataset(vttData.mouldGrowth);
        }
        if (mouldIndex != null) {
          mouldIndex.addDataset(vttData.mouldIndex);
        }
      }
    }
  }

  public void removeData(PostData postData) {
    if (postData == null) {
      return;
    }

    if (postData instanceof VTTData) {
      VTTData vttData = (VTTData) postData;
      if (data.contains(vttData)) {
        data.remove(vttData);
        // remove referenced data
        if (mouldGrowth != null) {
          mouldGrowth.removeDataset(vttData.mouldGrowth);
        }
        if (mouldIndex != null) {
          mouldIndex.removeDataset(vttData.mouldIndex);
        }
        // Removes the reverse link too; the call back into this instance finds the other one
        // already removed and returns.
        vttData.removeData(this);
      }
    }
  }

  public void removeAllData() {
    // Walks backwards because removeData shrinks the list during the loop.
    for (int i = data.size() - 1; i >= 0; i--) {
      VTTData d = data.get(i);
      removeData(d);
    }
    this.abortCalculation();
  }

  @Override
  public VTTCaseType getCaseType() {
    return caseType;
  }

  @Override
  public void abortCalculation() {
    if (core != null) {
      core.delete();
    }
  }

  public void removeListeners() {
    removeResultListeners();
  }

  @Override
  public void setDataset(ResultsXYDataset growth, ResultsXYDataset index) {
    mouldGrowth = growth;
    mouldIndex = index;
  }

  @Override
  public void calcStarted() {
    logger.debug("calcStarted - clearing data");
    // Clearing here means the lists hold only entries from the run now starting.
    mi.clear();
    dmi.clear();

    for (ResultListener listener : resultListeners) {
      SwingUtilities.invokeLater(listener::calcStarted);
    }
  }

  @Override
  public void calcFinished(boolean aborted) {
    logger.debug("calcFinished: was {}aborted", aborted ? "" : "not ");
    // Aborted runs send nothing, so listeners get neither resultChanged nor calcFinished for them.
    if (!aborted) {
      // Copies go to the Swing thread, so a new run can clear mi and dmi before this code runs.
      final DoubleArrayList miResult = new DoubleArrayList(mi);
      final DoubleArrayList dmiResult = new DoubleArrayList(dmi);
      SwingUtilities.invokeLater(() -> {
        for (ResultListener listener : resultListeners) {
          listener.resultChanged(dmiResult, miResult);
          listener.calcFinished();
        }
      });
    }
  }

  @Override
  public void stepPerformed(double currentTime, DoubleBuffer te, DoubleBuffer fi, DoubleBuffer w,
      int iter, double resfi, double reste, int flag) {

    // Index 0 holds the step's change and index 1 the index value, one entry per climate record,
    // including the zero entries before the start index.
    double du = w.get(0);
    double u = w.get(1);

    mi.add(u);
    dmi.add(du);
  }

  @Override
  public void addResultListener(ResultListener listener) {
    resultListeners.add(listener);
  }

  @Override
  public void removeResultListener(ResultListener listener) {
    resultListeners.remove(listener);
  }

  public void removeResultListeners() {
    resultListeners.clear();
  }

  public void stepInitiated(double currentTime, DoubleBuffer te, DoubleBuffer fi) {

  }

  public void getBoundaryConditions(DoubleBuffer bc) {

  }

  /**
   * Compares against the deep copy; resetHasProjectChanged replaces that copy with the current
   * state.
   */
  public boolean hasProjectChanged() {
    return !caseType.equals(caseTypeBackup);
  }

  public void resetHasProjectChanged() {
    this.caseTypeBackup = new VTTCaseType(caseType);
  }
}
