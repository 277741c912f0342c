/*
 * Selects metadata elements from a SourceSetMetaData by a case-insensitive substring keyword,
 * searched in the chosen fields (name, description, values). It also collects the elements of a
 * target set that differ from other sets, and a static helper swaps a file's extension. filter
 * compiles the keyword into the shared _filterPattern field first, and every _isPatternMatch and
 * _filterValue call then reads that field. Those helpers therefore depend on filter having run
 * first, and calls on one instance with different keywords share the one pattern.
 */
package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.metadata.FilterField;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * This class provides ways to filter given SourceSetMetaData objects.
 *
 */
public class MetaDataFilter
{

    /**
     * Returns a file name with the newly specified file extension. If
     * fileName is null or empty String, empty String will be returned.
     *
     * @param fileName The original file name.
     * @param newExt The new file extension (including the "."). Ex. ".dat"
     * @return The specified file name with the specified extension.
     */
    public static String modifyFileExtension(String fileName, String newExt) {
        // Null and empty names both yield an empty string, whatever newExt is.
        if (fileName == null || ("".equals(fileName))) {
            return "";
        } else {
            int periodLoc = fileName.lastIndexOf('.');
            String realFileName = fileName;
            // A period at index 0, as in ".ab", is not taken as an extension separator, so the
            // whole name stays as the base.
            if (periodLoc > 0) {
                realFileName = fileName.substring(0, periodLoc);
            }
            // Counts the characters after the last period; with no period, periodLoc is -1, so
            // extLen equals the whole length. Example: "scan.img" gives 8-4-1=3 and returns
            // "scan.xml" for ".xml"; "scan.nifti" gives 5.
            int extLen = fileName.length() - periodLoc - 1;
            StringBuffer xmlFileName = new StringBuffer();
            // Only extensions of zero to three characters are replaced; anything longer is kept
            // and newExt is appended, so "scan.nifti" becomes "scan.nifti.xml" and "abcd" (no
            // period, extLen 4) becomes "abcd.xml".
            if ((extLen >= 0) && (extLen <= 3)) {
                xmlFileName.append(realFileName);
            } else {
                xmlFileName.append(fileName);
            }
            xmlFileName.append(newExt);
            return xmlFileName.toString();
        }
    }

    /**
     * Returns a SourceSetMetaData object that contains metadata elements
     * that matche the given keyword and filter options.
     *
     * @param data The source SourceSetMetaData object.
     * @param keyword The keyword to match elements in given
     * SourceSetMetaData object.
     * @param filterField The filtering options.
     * @return A SourceSetMetaData object that contains elements that matches
     * the given keyword and filter options.
     */
    public SourceSetMetaData filter(SourceSetMetaData data,
                                    String keyword,
                                    FilterField filterField) {

        // Must precede every match below, because the helpers read the compiled pattern from the
        // field.
        _setFilterPattern(keyword);

        SourceSetMetaData filteredData =
                new SourceSetMetaData(data.getSourceSet(),
                                      data.getSourceType());

        // The three flags pick one of seven field combinations below. When a selected name or
        // description matches, or any value matches while name or description is also selected,
        // the whole element is kept. A value-only selection keeps just the matching values.
        boolean nameFlag = filterField.filterName();
        boolean descFlag = filterField.filterDescription();
        boolean valueFlag = filterField.filterValue();

        for (int i = 0; i < data.getNumberOfElements(); i++) {

            MetaDataElement element = data.getElementAt(i);
            String name = element.getMetaDataIndex().getName();
            String description =
                    element.getMetaDataIndex().getDescription();
            String[] values = element.getValues();

            // All fields selected: a match on the name, the description or any single value keeps
            // the whole element with all its values.
            if (nameFlag && descFlag && valueFlag) {

                if (_isPatternMatch(name) || _isPatternMatch(description) ||
                    _isPatternMatch(values)) {

                    filteredData.addElement(element);
                } else if (_isPatternMatch(values)) {

                    _filterValue(filteredData, element);
                }
            } else if (nameFlag && (!descFlag) && valueFlag) {

                if (_isPatternMatch(name) || _isPatternMatch(values)) {

                    filteredData.addElement(element);
                } else if (_isPatternMatch(values)) {

                    _filterValue(filteredData, element);
                }
            } else if ((!nameFlag) && descFlag && valueFlag) {

                if (_isPatternMatch(description) || _isPatternMatch(values)) {

                    filteredData.addElement(element);
                } else if (_isPatternMatch(values)) {

                    _filterValue(filteredData, element);
                }
            } else if (nameFlag && descFlag && (!valueFlag)) {

                if (_isPatternMatch(name) || _isPatternMatch(description)) {

                    filteredData.addElement(element);
                }
            } else if (nameFlag && (!descFlag) && (!valueFlag)) {

                if (_isPatternMatch(name)) {

                    filteredData.addElement(element);
                }
            } else if ((!nameFlag) && descFlag && (!valueFlag)) {

                if (_isPatternMatch(description)) {

                    filteredData.addElement(element);
                }
            } else if ((!nameFlag) && (!descFlag) && valueFlag) {

                // Value-only: the element is rebuilt with only the values that contain the
                // keyword. For example, values {"T1","T2","PD"} with keyword "t" keep "T1" and
                // "T2".
                if (_isPatternMatch(values)) {

                    _filterValue(filteredData, element);
                }
            } else {
                // With no field selected the whole result is null, but only if the source has at
                // least one element; an empty source returns an empty set.
                return null;
            }
        }

        return filteredData;
    }

    private void _filterValue(SourceSetMetaData data, MetaDataElement element) {
        MetaDataElement filteredElement = _filterValue(element);
        data.addElement(filteredElement);

    }

    /**
     * Copies the element's index and keeps the matching values in their original order; returns
     * null when no value matches.
     */
    private MetaDataElement _filterValue(MetaDataElement element) {
        MetaDataElement filteredElement =
                new MetaDataElement(element.getMetaDataIndex());
        for (int j = 0; j < element.getNumberOfValues(); j++) {

            String value = element.getValueAt(j);
            if (_isPatternMatch(value)) {

                filteredElement.addValue(value);
            }
        }
        if (filteredElement.getNumberOfValues() == 0) {

            //Not filtered
            return null;
        }

        return filteredElement;

    }


    /**
     * Returns a SourceSetMetaData object containing metadata elements
     * that are different from original metadata.
     *
     * @param targetData Target SourceSetMetaData object.
     * @param originalData Array of SourceSetMetaData objects to compare
     * against the target.
     * @return SourceSetMetaData object containing metadata elements
     * that are different from original metadata.
     */
    public SourceSetMetaData filterDifferences(
                                     SourceSetMetaData targetData,
                                     SourceSetMetaData[] originalData) {

        // The result keeps the target's source set and type, so it reads as a subset of the
        // target.
        SourceSetMetaData filteredData =
                new SourceSetMetaData(targetData.getSourceSet(),
                                      targetData.getSourceType());

        // An element can be added once for each original that differs from the target, so with
        // several differing originals the result may repeat an element; an empty array yields an
        // empty result.
        for (int i = 0; i < originalData.length; i++) {

            // Originals equal to the target contribute nothing.
            if (targetData.equals(originalData[i])) {

                continue;
            } else {

                for (int j = 0; j < targetData.getNumberOfElements(); j++) {

                    MetaDataElement targetElem = targetData.getElementAt(j);
                    MetaDataIndex targetIndex = targetElem.getMetaDataIndex();
                    // An element whose index the original lacks counts as a difference outright;
                    // otherwise it is compared, with equals, to the element the original stores
                    // under the same index.
                    if (!_hasMetaDataIndex(targetIndex, originalData[i])) {

                        filteredData.addElement(targetElem);
                    } else {
                        MetaDataElement elem =
                                originalData[i].getElement(targetIndex);

                        if (!targetElem.equals(elem)) {

                            filteredData.addElement(targetElem);
                        }
                    }
                }
            }
        }

        return filteredData;
    }

    private boolean _hasMetaDataIndex(
                        MetaDataIndex targetIndex,
                        SourceSetMetaData data) {

        return data.containsIndex(targetIndex);
    }

    private void _setFilterPattern(String keyword) {

        if (keyword == null) {
            return;
        }

        String escapedKeyword = _escapeForRegex(keyword);
        // Wrapping the keyword with ".*" and using matches() turns the full-string match into a
        // case-insensitive substring test; for example, keyword "echo" matches "EchoTime". An
        // empty keyword matches any name.
        _filterPattern = Pattern.compile(".*" + escapedKeyword + ".*",
                                         Pattern.CASE_INSENSITIVE);
    }

    private boolean _isPatternMatch(String target) {

        // A null field never matches, so an element with no description can be kept only through
        // its name or values.
        if (target == null) {
            return false;
        }

        Matcher matcher = _filterPattern.matcher(target);

        return matcher.matches();

    }

    private boolean _isPatternMatch(String[] targets) {

        if (targets == null) {
            return false;
        }

        // Stops at the first matching value; an empty array does not match.
        for (int i = 0; i < targets.length; i++) {

            Matcher matcher = _filterPattern.matcher(targets[i]);
            if (matcher.matches()) {

                return true;
            }
        }
        return false;
    }

    private String _escapeForRegex(String regex) {

        if (regex == null) {
            return regex;
        }

        // Prefixes regex metacharacters with a backslash so the keyword is matched literally; for
        // example, "1.5" becomes "1\.5" and no longer matches "105".
        String escapedRegex = "";
        // Backslashes first, so the escapes added below are kept intact
        escapedRegex = StringUtils.replace(regex, "\\", "\\\\");
        escapedRegex = StringUtils.replace(escapedRegex, "*", "\\*");
        escapedRegex = StringUtils.replace(escapedRegex, "?", "\\?");
        escapedRegex = StringUtils.replace(escapedRegex, "+", "\\+");
        escapedRegex = StringUtils.replace(escapedRegex, "[", "\\[");
        escapedRegex = StringUtils.replace(escapedRegex, "]", "\\]");
        escapedRegex = StringUtils.replace(escapedRegex, "^", "\\^");
        escapedRegex = StringUtils.replace(escapedRegex, "ｰ", "\\ｰ");
        escapedRegex = StringUtils.replace(escapedRegex, "|", "\\|");
        escapedRegex = StringUtils.replace(escapedRegex, ".", "\\.");
        escapedRegex = StringUtils.replace(escapedRegex, "(", "\\(");
        escapedRegex = StringUtils.replace(escapedRegex, ")", "\\)");
        escapedRegex = StringUtils.replace(escapedRegex, "{", "\\{");
        escapedRegex = StringUtils.replace(escapedRegex, "}", "\\}");
        escapedRegex = StringUtils.replace(escapedRegex, "$", "\\$");

        return escapedRegex;
    }

    /**
     * Compiled by _setFilterPattern and shared by all the matching helpers; null until the first
     * filter call with a non-null keyword.
     */
    private Pattern _filterPattern = null;
}
