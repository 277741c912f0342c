package edu.ucla.loni.ice.engine.network;

import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;

import java.util.Vector;

/**
 *  A Networker that classifies a sample into types.
 */
public abstract class Classifier extends Networker {

    /**
     * Ids and names are parallel lists; each add and remove must touch both at the same index.
     */
    private Vector _classifyIds;
    private Vector _classifyNames;
    private int _error = -1;

    /**
     *  Construct a new Classifier.
     *  @param inputGrid The grid that computes the test points.
     *  @param sampleGrid The grid that samples the test points.
     *  @param id The cardinal id of the Classifier Networker.
     *  @param classificationIds An array of classification ids.  There must
     *          be at least two in the array.
     */
    protected Classifier(Grid inputGrid, Grid sampleGrid, long id, long[] classificationIds) {
        super(inputGrid, sampleGrid, id);
        // The check runs after super, so the Networker base is already built when it throws.
        if (classificationIds == null || classificationIds.length < 2) {
            throw new IllegalArgumentException("Need >= 2 classifications.");
        }
        _classifyIds = new Vector();
        _classifyNames = new Vector();
        for (int i = 0; i < classificationIds.length; i++) {
            _classifyIds.add(new Long(classificationIds[i]));
            // Names are made after each id is added, so every generated name differs from those
            // before it.
            _classifyNames.add(_getUniqueName());
        }
    }

    /**
     *  Get the index of the classification type of a sample.
     *  @param sample The sample to classify.
     *  @return The index of the classification.
     */
    public abstract int classifyPoint(SampledVolume sample);

    /**
     *  Get the number of classification ids.
     */
    public int getNumberOfClassifications() {
        return _classifyIds.size();
    }

    /**
     *  Add another classification type.
     */
    public void addClassification() {
        // New ids come from the clock; _createUniqueId sleeps first so that two quick calls
        // differ.
        _classifyIds.add(new Long(_createUniqueId()));
        _classifyNames.add(_getUniqueName());
    }

    /**
     *  Remove a classification type.
     */
    public void removeClassification(int index) {
        _classifyIds.remove(index);
        _classifyNames.remove(index);
    }

    /**
     *  Get the unique classification id at a specified index.
     */
    public long getClassificationId(int index) {
        return ((Long)_classifyIds.get(index)).longValue();
    }

    /**
     *  Get the classification name at a specified index.
     */
    public String getClassificationName(int index) {
        return (String)_classifyNames.get(index);
    }

    /**
     *  Set the classification name at a specified index.
     *  @return true if the name was successfully set.
     */
    public boolean setClassificationName(int index, String name) {
        // Duplicate names are refused, and that includes setting an index to the name it already
        // has, which returns false.
        if (_classifyNames.contains(name)) {
            return false;
        } else {
            _classifyNames.set(index, name);
            _updateListeners();
            return true;
        }
    }

    /**
     *  Set the classification names of indices 0 to names.length - 1 in turn.
     *  Every index first gets a temporary name longer than any current or new name, so that a
     *  new name held at another index before the call is not refused.
     */
    public void setClassificationNames(String[] names) {
        StringBuilder tempPrefix = new StringBuilder("#");
        for (int i = 0; i < names.length; i++) {
            tempPrefix.append(names[i]);
            tempPrefix.append(getClassificationName(i));
        }
        for (int i = 0; i < names.length; i++) {
            setClassificationName(i, tempPrefix.toString() + i);
        }
        for (int i = 0; i < names.length; i++) {
            setClassificationName(i, names[i]);
        }
    }

    /**
     *  Get the current error.
     *  @return The percentage of correctly classified samples, an int between
     *          0 and 100, inclusive.  If no error is known, return -1.
     */
    public int getError() {
        return _error;
    }

    /**
     *  Test this network on an array of ClassifiedVolume samples and print
     *  the confusion matrix.
     */
    public void setError(ClassifiedVolume[] classSamples) {
        if (!isTrained()) {
            throw new IllegalStateException("Neural net is not trained");
        }

        int numberCorrect = 0;
        for (int i = 0; i < classSamples.length; i++) {
            SampledVolume sample = classSamples[i].getSampledVolume();
            int netIndex = classifyPoint(sample);
            long netId = this.getClassificationId(netIndex);
            if (netId == classSamples[i].getClassification()) {
                numberCorrect++;
            }
        }

        float totalNumber = classSamples.length;
        // Floor of the percentage correct, for example 7 of 9 gives 77; with no samples, 0 divided
        // by 0.0 is NaN and the int cast gives 0.
        _error = (int)Math.floor(100 * numberCorrect / totalNumber);

        int classN = getNumberOfClassifications();
        int[][] matrix = new int[classN][classN];
        for (int i = 0; i < classSamples.length; i++) {
            // Stays -1 when a sample's classification is not among this classifier's ids.
            int correctIndex = -1;
            for (int j = 0; j < classN; j++) {
                if (this.getClassificationId(j) == classSamples[i].getClassification()) {
                    correctIndex = j;
                }
            }
            SampledVolume sample = classSamples[i].getSampledVolume();
            int netIndex = classifyPoint(sample);
            // Rows are the true classes and columns are the network's choices; each sample is
            // classified a second time here.
            if (correctIndex >= 0) {
                matrix[correctIndex][netIndex]++;
            }
        }

        System.out.println();
        System.out.print(_pad(""));
        for (int i = 0; i < classN; i++) {
            System.out.print(_pad(getClassificationName(i)));
        }
        System.out.println();
        
        for (int j = 0; j < classN; j++) {
            for (int i = -1; i < classN; i++) {
                if (i < 0) {
                    System.out.print(_pad(getClassificationName(j)));
                } else  {
                    System.out.print(_pad(matrix[j][i] + ""));
                }
            }
            System.out.println();
        }

        _updateListeners();
    }

    /**
     *  Pad the output for the confusion matrix.
     */
    private String _pad(String s) {
        // Each cell is widened to at least 7 characters so the columns line up; longer text is not
        // cut.
        while (s.length() < 7) {
            s = s + " ";
        }
        return s;
    }

    /**
     *  Create a unique id.
     */
    private static long _createUniqueId() {
        try {
            Thread thisThread = Thread.currentThread();
            // The one-millisecond pause makes two calls in a row return different clock values.
            thisThread.sleep(1);
        } catch (Exception e) {
            // ignored
        }
        return System.currentTimeMillis();
    }

    /**
     *  Get a unique name.
     */
    private String _getUniqueName() {
        // Takes the lowest free "Type N", so removed names can be used again.
        int index = 1;
        String newName = "Type " + index;
        while (_classifyNames.contains(newName)) {
            newName = "Type " + (++index);
        }
        return newName;
    }
}
