/*
 * Runs a mould index calculation over a list of climate records on one background daemon thread
 * and reports each step to registered UpdateListeners. The constructor binds the case parameters
 * and the start index, and any change to them cancels the current run and submits a new one
 * through execute. run copies the time, temperature and humidity columns, reports zeros up to the
 * start index, then advances the index with vttCalculate. vttCalculate relies on RHCrit, tmr and
 * the time state aikaOld and aikaKostea, which it keeps between calls.
 */
package de.syvalio.vtt;

import de.syvalio.post.wufi1d.RunnableCore;
import de.syvalio.post.wufi1d.UpdateListener;
import de.syvalio.types.wufi1d.ClimateDataType;
import de.syvalio.util.ThreadFactories;
import de.syvalio.vtt.types.VTTCaseType;

import java.nio.DoubleBuffer;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;

import org.jetbrains.annotations.TestOnly;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VTTCore implements RunnableCore {

  private final static Logger logger = LoggerFactory.getLogger(VTTCore.class);

  private static final double DAYS_PER_HOUR = 1.0 / 24.0;
  private final static AtomicInteger INSTANCE_COUNTER = new AtomicInteger(0);

  /**
   * Tmax used by locateTmax while it searches; being just under MAX_TEMPERATURE, any T in (49.99,
   * 50] counts as above Tmax there.
   */
  public static final double DEFAULT_TETA_MAX = 49.99;
  public static final double MAX_TEMPERATURE = 50.0;
  public static final double MIN_TEMPERATURE = 0;
  /**
   * Returned by RHCrit for T at or below MIN_TEMPERATURE or above MAX_TEMPERATURE; vttCalculate
   * checks that range itself as well, so such steps always take the decline branch.
   */
  public static final double RH_CRIT_OUT_OF_VALID_TEMPERATURE_RANGE = 100;

  private final int id = INSTANCE_COUNTER.getAndIncrement();

  // Parameters of the VTT case
  private final Property<SensitivityClass> sensitivityClass = new SimpleObjectProperty<>();
  private final DoubleProperty materialDecline = new SimpleDoubleProperty();
  private final DoubleProperty woodSurface = new SimpleDoubleProperty();
  private final DoubleProperty woodSpecies = new SimpleDoubleProperty();
  private final double modellingFactor = 1.0;

  private final IntegerProperty startIndex = new SimpleIntegerProperty();

  /**
   * ConcurrentLinkedQueue lets listeners be added or removed from other threads while the worker
   * thread iterates over them.
   */
  private final Collection<UpdateListener> listeners = new ConcurrentLinkedQueue<>();

  /**
   * Temperature above which RHCrit drops straight to the class minimum; it is recomputed by
   * locateTmax whenever the sensitivity class changes.
   */
  private final DoubleProperty Tmax = new SimpleDoubleProperty();

  // state variables. carefully only use them in one thread at a time
  private double aikaOld;
  /**
   * aikaKostea is the time in days of the last step whose humidity reached RHCrit, and aikaOld is
   * the previous step's time; run sets both to the start record's time before calculating.
   */
  private double aikaKostea;


  /**
   * A single worker thread means a newly submitted run starts only after the previous run has
   * returned, so two runs never use aikaOld and aikaKostea at once.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(
      ThreadFactories.newNamedDaemonThreadFactory("VTTCore"));

  private volatile Future<?> future;
  @SuppressWarnings("FieldCanBeLocal")
  // data

  private final List<ClimateDataType> cliData;

  public VTTCore(VTTCaseType caseType, IntegerProperty index, List<ClimateDataType> cliData) {

    sensitivityClass.bind(caseType.sensitivityClassProperty());
    materialDecline.bind(caseType.materialDeclineProperty());
    woodSurface.bind(caseType.woodSurfaceProperty());
    woodSpecies.bind(caseType.woodSpeciesProperty());
    startIndex.bind(index);
    Tmax.set(locateTmax(sensitivityClass.getValue()));

    Tmax.addListener(
        (observable, oldValue, newValue) -> logger.debug("core {}: Tmax changed from {} to {}", id,
            oldValue, newValue));

    this.cliData = cliData;


    // Each parameter change restarts the calculation; the sensitivity listener updates Tmax before
    // calling execute because RHCrit reads Tmax during the run.
    woodSpecies.addListener((observable, oldValue, newValue) -> execute());
    woodSurface.addListener((observable, oldValue, newValue) -> execute());
    sensitivityClass.addListener((observable, oldValue, newValue) -> {
      logger.debug("core {}: sensitivity changed from {} to {}", id, oldValue, newValue);
      Tmax.set(locateTmax(newValue));
      execute();
    });
    materialDecline.addListener((observable, oldValue, newValue) -> execute());
    startIndex.addListener((observable, oldValue, newValue) -> execute());
  }

  /**
   * Growth rate term: the exponent of the summed logarithms equals T^0.68 * RH^13.9 times factors
   * from wood species and surface, scaled by 0.1428571429. It is only called from the growth
   * branch of vttCalculate, where T is above zero.
   */
  private double tmr(double T, double RH) {
    double t1 = Math.log(T);
    double t3 = Math.log(RH);
    return 0.1428571429 * Math
        .exp(0.68 * t1 + 13.9 * t3 - 0.14 * woodSpecies.get() + 0.33 * woodSurface.get() - 66.02);
  }

  private double RHCrit(double T) {
    return RHCrit(T, sensitivityClass.getValue().minRH(), Tmax.get());
  }

  /**
   * Critical humidity in percent: 100 outside (0, 50], rhmin above Tmax, and otherwise a cubic in
   * T, evaluated with rhmin capped at 80 and clamped from below to rhmin. With rhmin 80, T = 60
   * gives 100, and with Tmax 40, T = 45 gives 80.
   */
  public static double RHCrit(double T, double rhmin, double Tmax) {
    if (T <= MIN_TEMPERATURE || T > MAX_TEMPERATURE) {
      return RH_CRIT_OUT_OF_VALID_TEMPERATURE_RANGE;
    } else {
      double RHCrit; // apumuuttujia
      if (T > Tmax) {
        RHCrit = rhmin;
      } else {
        double t1 = T * T;
        double t2 = t1 * T;
        double t4 = Math.min(80.0, rhmin);
        double t8 = t4 * t4;
        double t14 = t8 * t4;
        double t24 = 25887381300.0 - 26700.0 * t2 + t1 * (7927900.0 + 801.0 * t8 - 159379.0 * t4)
                     + t4 * (23702441.0 * T - 784664100.0 + 267.0 * t2)
                     + t8 * (7927900.0 - 238658.0 * T) + t14 * (801.0 * T - 26700.0)
                     - 784664100.0 * T;
        double t32 = -1.0 *
                     t24 /
                     (-258873813.0 + 7846641.0 * t4 - 79279.0 * t8 + 267.0 * t14);
        RHCrit = Math.max(t32, rhmin);
        return RHCrit;
      }
      return RHCrit;
    }
  }

  private double vttCalculate(double time, double T, double RH, double Mold) {
    double aika = time * DAYS_PER_HOUR;
    double dMdt; // mould index rate
    double dM; // change in mould index
    double RHCrit = RHCrit(T);
    SensitivityClass sensitivityClass = this.sensitivityClass.getValue();
    double decline = materialDecline.getValue();
    if (RH >= RHCrit && T > MIN_TEMPERATURE && T <= MAX_TEMPERATURE) {
      double k1, k2, Mmax;
      double Rsuhde;
      if (RHCrit < 100) {
        // Rsuhde runs from 0 at RH = RHCrit to 1 at RH = 100; with RHCrit 80 and RH 90 it is -10 /
        // -20 = 0.5, giving Mmax = v1 + (v7 - 0.5 * v2) * 0.5.
        Rsuhde = (RHCrit - RH) / (RHCrit - 100);
        Mmax = sensitivityClass.v1() +
               (sensitivityClass.v7() -
                sensitivityClass.v2() * Rsuhde) *
               Rsuhde;
      } else {
        // Same value as the formula above with Rsuhde = 1, reached without dividing by zero when
        // RHCrit is 100 or more.
        Mmax = sensitivityClass.v1() +
               sensitivityClass.v7() -
               sensitivityClass.v2();
      }

      if (Mold < 1) {
        k1 = sensitivityClass.k11();
      } else {
        k1 = sensitivityClass.k12();
      }
      // k2 falls to 0 as Mold reaches Mmax, and the clamp keeps it from going negative above Mmax,
      // so growth stops at the ceiling instead of lowering the index.
      k2 = 1 - Math.exp(2.3 * (Mold - Mmax));
      if (k2 < 0) {
        k2 = 0;
      }
      dMdt = k1 * k2 * modellingFactor * tmr(T, RH);
      aikaKostea = aika;
    } else {
      // time since the last step above the critical humidity, in days
      double aika2 = aika - aikaKostea;

      // Decline rate per day depends on the days since the last wet step: -0.032 for the first 6
      // hours, 0 up to one day, -0.016 after that, then scaled by materialDecline. With hourly
      // steps and decline 1, a step 3 hours after wetness gives -0.032 / 24, about -0.00133.
      if (aika2 <= 0.25) // 6 h
      {
        dMdt = -0.032;
      } else if (aika2 <= 1) {
        dMdt = 0;
      } else {
        dMdt = -0.016;
      }
      dMdt *= decline; // ominaisuus 0 - 1, normaali lasku 1
    }
    // Rate per day times days elapsed; on the first step of a run aika equals aikaOld, so that
    // step adds 0.
    dM = dMdt * (aika - aikaOld);
    aikaOld = aika;
    return dM;
  }

  /**
   * Bisection on [0, 100] for the lowest temperature at which RHCrit, evaluated with
   * DEFAULT_TETA_MAX, drops to the class minimum. The first midpoint, 50, lies above 49.99 and so
   * returns minRH, which narrows the search to [0, 50]. Halving until the width is at most 0.0001
   * takes 20 steps, and the upper bound T1 is returned.
   */
  public static double locateTmax(SensitivityClass sensitivityClass) {
    double T0 = 0.0;
    double T1 = 100.0;
    while ((T1 - T0) > 0.0001) {
      double T = 0.5 * (T0 + T1);
      if (RHCrit(T, sensitivityClass.minRH(), DEFAULT_TETA_MAX)
          <= sensitivityClass.minRH()) {
        T1 = T;
      } else {
        T0 = T;
      }
    }
    return T1;
  }

  @Override
  public void run() {
    logger.debug("started {}", this);
    // Null or empty data returns before calcStarted, so listeners receive no callbacks at all.
    if (cliData == null) {
      logger.warn("data is null {}", this);
      return;
    }
    final int count = cliData.size();
    if (count == 0) {
      logger.info("no data to process {}", this);
      return;
    }
    int i;
    int startIndex = this.startIndex.get();

    double mi;
    // return value for a single step
    DoubleBuffer w = DoubleBuffer.allocate(2);
    // maximum of mould index
    double miyear = 0;
    try {
      DoubleBuffer time = DoubleBuffer.wrap(cliData.stream().mapToDouble(ClimateDataType::getTime).toArray());
      DoubleBuffer teta = DoubleBuffer.wrap(
          cliData.stream().mapToDouble(ClimateDataType::getTe).toArray());
      DoubleBuffer phi = DoubleBuffer.wrap(
          cliData.stream().mapToDouble(ClimateDataType::getRh).toArray());
      mi = 0;

      doOnCalcStarted();

      // Records before the start index are reported with zero change and zero index, so listeners
      // get one entry per climate record and positions line up with the data. If startIndex
      // reaches count, time.get throws and the catch below reports an aborted run.
      if (startIndex > 0) {
        w.put(0, 0);
        w.put(1, 0);
        i = 0;
        while (i < startIndex) {
          if (Thread.currentThread().isInterrupted()) {
            break;
          }
          double currentTime = time.get(i);
          doOnStepPerformed(currentTime, teta, phi, w);
          i++;
        }
      } else {
        i = 0;
      }
      if (!Thread.currentThread().isInterrupted()) {
        // Starts the time state at the first calculated record, so drying is measured from there.
        aikaOld = time.get(i) * DAYS_PER_HOUR;
        aikaKostea = aikaOld;
      }
      while (i < count) {
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
        double currentTime = time.get(i);
        double T = teta.get(i);
        // Humidity arrives as a fraction and is turned into percent and capped; 0.85 becomes 85
        // and 1.02 becomes 100.
        double RH = Math.min(100, phi.get(i) * 100);

        double dm = vttCalculate(currentTime, T, RH, mi);

        mi += dm;
        if (mi < 0) {
          mi = 0;
          dm = 0;
        }
        w.put(0, dm);
        w.put(1, mi);
        if (mi > miyear) {
          miyear = mi;
        }
        doOnStepPerformed(currentTime, teta, phi, w);
        i++;
      }
      boolean aborted;
      // cancel(true) from stop interrupts this thread, which ends either loop and is reported as
      // aborted.
      if (Thread.currentThread().isInterrupted()) {
        aborted = true;
        doOnCalcFinished(aborted);
        logger.debug("calculation stopped maxMI={}, {}", miyear, this);
      } else {
        aborted = i != count;
        logger.debug("calculation {} maxMI={}, {}", aborted ? "aborted" : "finished", miyear, this);
        doOnCalcFinished(aborted);
      }
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      doOnCalcFinished(true);
    }
  }

  /**
   * Cancels the current run with interruption; get on a cancelled future throws
   * CancellationException, which is logged as canceled, while other exceptions are logged as
   * errors.
   */
  public void stop() {
    if (future != null) {
      logger.debug("core {}: canceling", id);
      if (future.cancel(true)) {
        try {
          // wait briefly for the canceled task
          future.get(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
          logger.error(e.getMessage(), e);
        } catch (CancellationException ignored) {
          logger.debug("core {}: canceled", id);
        }
      } else {
        // future.cancel returns false if the task has already completed or was canceled
        logger.trace("core {}: already canceled", id);
      }
    }
  }

  // notify listeners
  private void doOnCalcStarted() {
    logger.debug("doOnCalcStarted {}", this);
    for (UpdateListener listener : listeners) {
      listener.calcStarted();
    }
  }

  private void doOnStepPerformed(double currentTime, DoubleBuffer te, DoubleBuffer fi,
      DoubleBuffer MI) {

    for (UpdateListener listener : listeners) {
      listener.stepPerformed(currentTime, te, fi, MI, 0, 0, 0, 0);
    }
  }

  private void doOnCalcFinished(boolean aborted) {
    for (UpdateListener listener : listeners) {
      listener.calcFinished(aborted);
    }
  }

  /**
   * Cancels any current run and submits this object again; once delete has shut the executor down,
   * the submission is rejected and only logged.
   */
  public void execute() {
    stop();
    try {
      future = executor.submit(this);
      logger.debug("core {}: submit", id);
    } catch (RejectedExecutionException e) {
      logger.debug("core {}: executor rejected a new task: {}", id, e.getMessage());
    }
  }

  @TestOnly
  void executeNow() throws ExecutionException {
    execute();
    try {
      future.get();
    } catch (InterruptedException e) {
      logger.error(e.getMessage(), e);
    }
  }

  public void delete() {
    stop();
    logger.debug("core {}: delete", id);
    cliData.clear();
    executor.shutdownNow();
  }

  public void addUpdateListener(UpdateListener listener) {
    listeners.add(listener);
  }

  public void removeUpdateListener(UpdateListener listener) {
    listeners.remove(listener);
  }

  public void removeUpdateListeners() {
    listeners.clear();
  }

  @Override
  public String toString() {
    return "VTTCore{" + "id=" + id + ", sensitivityClass=" + sensitivityClass.getValue().name() +
           ", decline=" + materialDecline.getValue() + ", surface=" + woodSurface.get() +
           ", woodType=" + woodSpecies.get() + ", startIndex=" + startIndex.get() + '}';
  }
}
