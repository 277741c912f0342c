package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.MultipleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTreeArray;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.util.CycleDetector;
import edu.ucla.loni.flow.util.CycleException;
import edu.ucla.loni.flow.util.FlowEngine;

import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * The SourceTranslator identifies the source from all the supplied source URIs
 * as long as they are from the same source, gathers the data for all the
 * source URIs, and translates that data to the target URIs.
 */
public class SourceTranslator {
    /**
     * The TreeMappingRegistry used by this SourceTranslator.
     */
    private TreeMappingRegistry _registry;

    /**
     * The TargetEncoder used by this SourceTranslator.
     */
    private TargetEncoder _targetEncoder;

    /**
     * The listeners to the SourceTranslator's events.
     */
    private Vector _listeners;

    /**
     * Creates a SourceTranslator with a default TargetEncoder.
     *
     * @param registry the TreeMappingRegistry for accessing the core TreeModule
     *                 mapping rules.
     */
    public SourceTranslator(TreeMappingRegistry registry) {
        // Uses DefaultTargetEncoder for every target written by writeDataTree.
        this(registry, new DefaultTargetEncoder());
    }

    /**
     * Creates a SourceTranslator.
     *
     * @param registry      the TreeMappingRegistry for accessing the core TreeModule
     *                      mapping rules.
     * @param targetEncoder the TargetEncoder for writing metadata or saving a
     *                      TextTree.
     */
    public SourceTranslator(TreeMappingRegistry registry,
                            TargetEncoder targetEncoder) {
        _registry = registry;
        _targetEncoder = targetEncoder;
        // Starts empty. addListener keeps it free of duplicates, so each listener gets each event
        // once.
        _listeners = new Vector();
    }

    /**
     * Adds a SourceTranslationListener to the list of listeners for this
     * SourceTranslator. By default there is no listeners. Calling this method
     * with a listener already in the list is allowed and results in no
     * change.
     *
     * @param listener the SourceTranslationListeners for the events of this
     *                 SourceTranslator.
     */
    public void addListener(SourceTranslationListener listener) {
        // contains compares with equals. A listener equal to one already registered is ignored
        // rather than notified twice.
        if (!_listeners.contains(listener)) {
            _listeners.addElement(listener);
        }
    }

    /**
     * Performs all the source translations, be they identify, group, and
     * translate, or a combination of these three. All the identifying and
     * grouping is done first, and then the translations.
     *
     * @param sets        the SourceSets containing the input source URIs.
     * @param targetNames the names of the target formats/sources.
     */
    public void translate(SourceSet[] sets, String[] targetNames) {
        // The phases run strictly in order over all sets: identify every set, then group, then
        // combine, then translate. Listeners see each phase's begun and ended events before the
        // next phase starts.
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            SourceTranslationListener l
                    = (SourceTranslationListener) iter.next();
            l.multipleSourceIdentificationBegun();
        }
        // Identify.
        Vector idSets = new Vector(sets.length);
        // Only sets that identified go on to grouping; the rest are dropped here and never
        // translated.
        for (int i = 0; i < sets.length; i++) {
            if (identify(sets[i])) {
                idSets.add(sets[i]);
            }
        }
        iter = _listeners.iterator();
        while (iter.hasNext()) {
            SourceTranslationListener l
                    = (SourceTranslationListener) iter.next();
            l.multipleSourceIdentificationEnded(idSets.size());
        }
        // Group.
        iter = _listeners.iterator();
        while (iter.hasNext()) {
            SourceTranslationListener l
                    = (SourceTranslationListener) iter.next();
            l.multipleGroupAssignmentBegun();
        }
        // Counts sets that got a group id. The same counter is reset and reused for translated
        // groups below.
        int successNumber = 0;
        Enumeration enu = idSets.elements();
        while (enu.hasMoreElements()) {
            SourceSet set = (SourceSet) enu.nextElement();
            if (group(set.getSourceName(), set)) {
                successNumber++;
            }
        }
        iter = _listeners.iterator();
        while (iter.hasNext()) {
            SourceTranslationListener l
                    = (SourceTranslationListener) iter.next();
            l.multipleGroupAssignmentEnded(successNumber);
        }
        // Combine the SourceSets into SourceGroups.
        LinkedHashMap groups = new LinkedHashMap();
        enu = idSets.elements();
        while (enu.hasMoreElements()) {
            SourceSet set = (SourceSet) enu.nextElement();
            String groupId = set.getGroupId();
            if (!groups.containsKey(groupId)) {
                SourceGroup newGroup = new SourceGroup(groupId);
                groups.put(groupId, newGroup);
            }
            SourceGroup group = (SourceGroup) groups.get(groupId);
            group.addSourceSet(set);
        }
        // Translate.
        iter = _listeners.iterator();
        while (iter.hasNext()) {
            SourceTranslationListener l
                    = (SourceTranslationListener) iter.next();
            l.multipleTranslationBegun();
            // Each listener gets both calls, begun first, before any group is translated.
            l.translationGroupsFormed(groups.size());
        }
        successNumber = 0;
        iter = groups.values().iterator();
        while (iter.hasNext()) {
            SourceGroup group = (SourceGroup) iter.next();
            // A group that fails is reported by the group-level translate and does not stop the
            // remaining groups.
            if (translate(group, targetNames)) {
                successNumber++;
            }
        }
        iter = _listeners.iterator();
        while (iter.hasNext()) {
            SourceTranslationListener l
                    = (SourceTranslationListener) iter.next();
            l.multipleTranslationEnded(successNumber);
        }
    }

    /**
     * Identifies the one source of the set of URIs of the given SourceSet.
     *
     * @param set the SourceSet with the URIs to identify.
     * @return whether the call was successful.
     */
    public boolean identify(SourceSet set) {
        URI[] uris = set.getURIs();
        try {
            // Each of identify and group opens its own decoder and reads the characteristic
            // metadata again. identifyAndGroup reads it only once.
            SourceDecoder sourceDecoder = SourceDecoder.getSourceDecoder(set);
            if (sourceDecoder == null) {
                String msg = "Unable to decode the source.";
                throw new SourceIdentityException(msg);
            }
            Node characteristicMetadata;
            try {
                characteristicMetadata
                        = sourceDecoder.getCharacteristicMetadata();
            } catch (Exception e) {
                String msg = "Unable to decode metadata from the source.";
                throw new SourceIdentityException(msg);
            } finally {
                try {
                    sourceDecoder.close();
                } catch (Exception e) {
                    // Do nothing.
                }
            }
            SourceIdentifier sourceIdentifier
                    = new SourceIdentifier(_registry);
            String sourceName = sourceIdentifier.getSourceName(
                    uris, characteristicMetadata);
            set.setSourceName(sourceName);
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                l.sourceIdentified(sourceName, uris);
            }
            return true;
        } catch (SourceIdentityException e) {
            // Clears any name left from an earlier call, so a failed set never keeps a stale
            // source name.
            set.setSourceName(null);
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                // SourceMisidentifyException is a kind of SourceIdentityException. It is told
                // apart here so listeners get the misidentified name instead of a plain
                // not-identified event.
                if (e instanceof SourceMisidentifyException) {
                    SourceMisidentifyException sme = (SourceMisidentifyException) e;
                    l.sourceMisidentified(sme.getMisidentifiedName(), e, uris);
                } else {
                    l.sourceNotIdentified(e, uris);
                }
            }
            return false;
        }
    }

    /**
     * Assigns a group identifier to the one source of the set of URIs of the
     * given SourceSet.
     *
     * @param sourceName the String representation of the source.
     * @param set        the SourceSet with the URIs to identify.
     * @return whether the call was successful.
     */
    public boolean group(String sourceName, SourceSet set) {
        URI[] uris = set.getURIs();
        try {
            SourceDecoder sourceDecoder = SourceDecoder.getSourceDecoder(set);
            if (sourceDecoder == null) {
                String msg = "Unable to decode the source.";
                throw new SourceGroupException(msg);
            }
            Node characteristicMetadata;
            try {
                characteristicMetadata
                        = sourceDecoder.getCharacteristicMetadata();
            } catch (Exception e) {
                String msg = "Unable to decode metadata from the source.";
                throw new SourceGroupException(msg);
            } finally {
                try {
                    sourceDecoder.close();
                } catch (Exception e) {
                    // Do nothing.
                }
            }
            SourceGrouper sourceGrouper = new SourceGrouper(_registry);
            String groupId = sourceGrouper.assignId(
                    sourceName, uris, characteristicMetadata);
            // On failure the group id is reset to null below, so a stale id never survives a
            // failed call.
            set.setGroupId(groupId);
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                l.groupIdAssigned(groupId, uris);
            }
            return true;
        } catch (SourceGroupException e) {
            set.setGroupId(null);
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                l.groupIdNotAssigned(e, uris);
            }
            return false;
        }
    }

    /**
     * Identifies the one source and assigns a group identifier to the set of
     * URIs of the given SourceSet.
     *
     * @param set the SourceSet with the URIs to identify and group.
     * @return 1, 0, or -1 indicating success, partial failure, or complete
     *         failure.
     */
    public int identifyAndGroup(SourceSet set) {
        URI[] uris = set.getURIs();
        try {
            // A missing decoder or unreadable metadata is raised as an identity failure. It
            // therefore yields -1 with both failure events, not 0.
            SourceDecoder sourceDecoder = SourceDecoder.getSourceDecoder(set);
            if (sourceDecoder == null) {
                String msg = "Unable to decode the source.";
                throw new SourceIdentityException(msg);
            }
            Node characteristicMetadata;
            try {
                characteristicMetadata
                        = sourceDecoder.getCharacteristicMetadata();
            } catch (Exception e) {
                String msg = "Unable to decode metadata from the source.";
                throw new SourceIdentityException(msg);
            } finally {
                try {
                    sourceDecoder.close();
                } catch (Exception e) {
                    // Do nothing.
                }
            }
            SourceIdentifier sourceIdentifier
                    = new SourceIdentifier(_registry);
            String sourceName = sourceIdentifier.getSourceName(
                    uris, characteristicMetadata);
            set.setSourceName(sourceName);
            SourceGrouper sourceGrouper = new SourceGrouper(_registry);
            String groupId = sourceGrouper.assignId(
                    sourceName, uris, characteristicMetadata);
            set.setGroupId(groupId);
            // Success events are sent only after both steps finish. A grouping failure then
            // reports identification from the catch below instead.
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                l.sourceIdentified(sourceName, uris);
                l.groupIdAssigned(groupId, uris);
            }
            return 1;
        } catch (SourceIdentityException e) {
            set.setSourceName(null);
            set.setGroupId(null);
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                if (e instanceof SourceMisidentifyException) {
                    SourceMisidentifyException sme = (SourceMisidentifyException) e;
                    l.sourceMisidentified(sme.getMisidentifiedName(), e, uris);
                } else {
                    l.sourceNotIdentified(e, uris);
                }
                l.groupIdNotAssigned(e, uris);
            }
            return -1;
        } catch (SourceGroupException e) {
            // The source name set above is kept. Only the group id is cleared, so this partial
            // result returns 0.
            set.setGroupId(null);
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                l.sourceIdentified(set.getSourceName(), uris);
                l.groupIdNotAssigned(e, uris);
            }
            return 0;
        }
    }

    /**
     * Sets the data in the given DataTree from the set of URIs of the given
     * SourceSet.
     *
     * @param dataTree the DataTree to receive data.
     * @param set      the SourceSet with the URIs for the data.
     * @return whether the data tree was successfully set.
     */
    public boolean setDataTree(DataTree dataTree, SourceSet set) {
        String sourceName = set.getSourceName();
        // Recurses until a SingleSourceDataTree is reached. A MultipleSourceDataTree picks the
        // subtree registered under this set's source name.
        if (dataTree instanceof MultipleSourceDataTree) {
            MultipleSourceDataTree multiTree
                    = (MultipleSourceDataTree) dataTree;
            return setDataTree(multiTree.getDataTree(sourceName), set);
        } else if (dataTree instanceof SingleSourceDataTreeArray) {
            SingleSourceDataTreeArray aTree
                    = (SingleSourceDataTreeArray) dataTree;
            // The template is cloned and filled before it is added. If loading fails, nothing is
            // appended and the array keeps its previous entries.
            SingleSourceDataTree singleDataTree = aTree.createDataTreeClone();
            if (!setDataTree(singleDataTree, set)) {
                return false;
            }
            // The new tree goes in the slot at index getArraySize(), so the returned array must
            // have a slot there. For example, with 2 entries already held, it is stored at index
            // 2.
            DataTree[] dataTrees = aTree.getArrayValue(1);
            dataTrees[aTree.getArraySize()] = singleDataTree;
            aTree.setArrayValue(dataTrees);
            return true;
        } else if (dataTree instanceof SingleSourceDataTree) {
            SingleSourceDataTree tree = (SingleSourceDataTree) dataTree;
            URI[] uris = set.getURIs();
            try {
                SourceTree sourceTree = tree.getSourceTree();
                // A FileTree is given the set's URIs before the decoder fills its data.
                if (sourceTree instanceof FileTree) {
                    FileTree fileTree = (FileTree) sourceTree;
                    fileTree.setFileNames(uris);
                }
                SourceDecoder sourceDecoder = SourceDecoder.getSourceDecoder(
                        set);
                if (sourceDecoder == null) {
                    String msg = "Unable to decode the source.";
                    throw new SourceTranslateException(msg);
                }
                try {
                    sourceDecoder.setData(tree.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = "Unable to set data.";
                    throw new SourceTranslateException(msg, e);
                } finally {
                    try {
                        sourceDecoder.close();
                    } catch (Exception e) {
                        // Do nothing.
                    }
                }
                Iterator iter = _listeners.iterator();
                while (iter.hasNext()) {
                    SourceTranslationListener l
                            = (SourceTranslationListener) iter.next();
                    l.sourceDataLoaded(sourceName, uris);
                }
                return true;
            } catch (SourceTranslateException e) {
                Iterator iter = _listeners.iterator();
                while (iter.hasNext()) {
                    SourceTranslationListener l
                            = (SourceTranslationListener) iter.next();
                    l.sourceDataNotLoaded(e, sourceName, uris);
                }
                return false;
            }
        }
        // Any other DataTree type is rejected without notifying listeners.
        return false;

    }

    /**
     * Translates the sources of the given SourceGroup. If there is no
     * translation to match the given criteria, then no translation is done.
     *
     * @param group       the SourceGroup with the URIs to translate.
     * @param targetNames the names of the target formats/sources.
     * @return whether the call was successful.
     */
    public boolean translate(SourceGroup group, String[] targetNames) {
        String[] sourceNames = group.getSourceNames();
        try {
            // Steps run in this order: find a translation, check for a cycle before the FlowEngine
            // is built, init the engine, load all source data, run, then write the targets.
            Translation translation = _findClosestTranslation(group, targetNames);
            if (translation == null) {
                String msg = "Unable to find a translation.";
                throw new SourceTranslateException(msg);
            }
            CycleDetector cycleDetector = new CycleDetector(translation);
            MacroModule cycle = cycleDetector.getCycle();
            // getCycle always returns a MacroModule. An empty module list means no cycle was
            // found.
            if (cycle.getModules().hasMoreElements()) {
                String msg = new StringBuffer()
                        .append("Detected a cycle in the Translation \"")
                        .append(translation)
                        .append("\".")
                        .toString();
                CycleException cycleException
                        = new CycleException(msg, cycle);
                msg = "Unable to run the Translation.";
                throw new SourceTranslateException(msg, cycleException);
            }
            FlowEngine translateEngine = new FlowEngine(translation);
            translateEngine.init();
            DataTree supplierTree = translation.getSupplierDataTree();
            Enumeration enu = group.getSourceSets();
            while (enu.hasMoreElements()) {
                // Every set loads into the same supplier tree. An array tree gains one clone per
                // set, and the first set that fails to load aborts the whole group.
                if (!setDataTree(supplierTree, (SourceSet) enu.nextElement())) {
                    String msg = "Unable to load all the source data.";
                    throw new SourceTranslateException(msg);
                }
            }
            try {
                translateEngine.run();
            } catch (Exception e) {
                // The message embeds the cause's message, which reads "null" when the cause has
                // none.
                String msg = new StringBuffer()
                        .append("Unable to run the translation (")
                        .append(e.getMessage())
                        .append(").")
                        .toString();
                throw new SourceTranslateException(msg, e);
            }
            DataTree receiverTree = translation.getReceiverDataTree();
            if (!writeDataTree(receiverTree)) {
                String msg = "Unable to write all the target data.";
                throw new SourceTranslateException(msg);
            }
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                l.groupTranslated(sourceNames, targetNames);
            }
            return true;
        } catch (SourceTranslateException e) {
            Iterator iter = _listeners.iterator();
            while (iter.hasNext()) {
                SourceTranslationListener l
                        = (SourceTranslationListener) iter.next();
                // Reports every URI of the group, since a failure here cannot be traced to a
                // single set.
                l.groupNotTranslated(
                        e, group.getURIs(), sourceNames, targetNames);
            }
            return false;
        }
    }

    /**
     * Writes the data in the given DataTree to one or more targets.
     *
     * @param dataTree the DataTree to give data.
     * @return whether all the data was successfully written.
     */
    public boolean writeDataTree(DataTree dataTree) {
        if (dataTree instanceof MultipleSourceDataTree) {
            MultipleSourceDataTree multiTree
                    = (MultipleSourceDataTree) dataTree;
            boolean success = true;
            String[] names = multiTree.getSourceNames();
            for (int i = 0; i < names.length; i++) {
                // && short-circuits, so after the first failed write the remaining subtrees are
                // not written or reported. For names [A, B, C] where B fails, C is skipped.
                success = success
                        && writeDataTree(multiTree.getDataTree(names[i]));
            }
            return success;
        } else if (dataTree instanceof SingleSourceDataTreeArray) {
            SingleSourceDataTreeArray aTree
                    = (SingleSourceDataTreeArray) dataTree;
            boolean success = true;
            for (int i = 0; i < aTree.getArraySize(); i++) {
                // Same short-circuit: entries after the first failure are neither written nor
                // reported.
                success = success && writeDataTree(aTree.getDataTree(i));
            }
            return success;
        } else if (dataTree instanceof SingleSourceDataTree) {
            SingleSourceDataTree tree = (SingleSourceDataTree) dataTree;
            // Only the first source name labels the target in events. It is read outside the try,
            // so a failure here propagates instead of producing targetDataNotWritten.
            String targetName = tree.getSourceNames()[0];
            try {
                SourceTree targetTree = tree.getSourceTree();
                TreeModule data = tree.getData();
                String[] targets = _targetEncoder.encodeData(targetTree, data);
                Iterator iter = _listeners.iterator();
                while (iter.hasNext()) {
                    SourceTranslationListener l
                            = (SourceTranslationListener) iter.next();
                    l.targetDataWritten(targetName, targets);
                }
                return true;
            } catch (Exception e) {
                Iterator iter = _listeners.iterator();
                while (iter.hasNext()) {
                    SourceTranslationListener l
                            = (SourceTranslationListener) iter.next();
                    l.targetDataNotWritten(e, targetName);
                }
                return false;
            }
        }
        // Other DataTree types write nothing and report nothing.
        return false;
    }

    /**
     * Using a best fit method, finds the closest match of a Translation to
     * translate from the given SourceGroup to the given target.
     */
    private Translation _findClosestTranslation(SourceGroup group,
                                                String[] targetNames) {
        String[] sourceNames = group.getSourceNames();
        Translation[] translations
                = _registry.getTranslations(sourceNames, targetNames);
        if (translations.length == 0) {
            return null;
        }

        // Find the closest one.
        Translation bestTranslation = null;
        // If every candidate scores Integer.MAX_VALUE, none beats this starting value. null is
        // then returned and reported as no translation found.
        int bestCloseness = Integer.MAX_VALUE;
        for (int i = 0; i < translations.length; i++) {
            DataTree dataTree = translations[i].getSupplierDataTree();
            int closeness = _getCloseness(dataTree, group).intValue();
            // Strict < keeps the earliest of equally close candidates, so the registry's order
            // breaks ties.
            if (closeness < bestCloseness) {
                bestCloseness = closeness;
                bestTranslation = translations[i];
            }
        }
        return bestTranslation;
    }

    /**
     * Returns how closely the DataTree fits the SourceGroup; lower is closer,
     * and Integer.MAX_VALUE means it cannot hold the group.
     */
    private Integer _getCloseness(DataTree dataTree, SourceGroup group) {
        int closeness = 0;
        String[] sourceNames = group.getSourceNames();
        for (int i = 0; i < sourceNames.length; i++) {
            boolean canHoldArray = dataTree.hasDataArray(sourceNames[i]);
            boolean isArray = group.hasMultipleOccurrences(sourceNames[i]);
            // For example, for a group where A occurs several times and B once, a tree holding
            // arrays for both scores 1. A tree with no array for A scores Integer.MAX_VALUE and
            // can never be chosen.
            if (isArray && !canHoldArray) {
                return new Integer(Integer.MAX_VALUE);
            } else if (!isArray && canHoldArray) {
                closeness++;
            }
        }
        return new Integer(closeness);
    }
}
