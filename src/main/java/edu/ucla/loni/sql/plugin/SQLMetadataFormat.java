/*
 * Describes the native SQL metadata format through one shared instance, created when the class
 * loads and returned by getInstance. Any element may appear with any image type. Descriptions of
 * elements and attributes are looked up in a resource bundle whose base name comes from the
 * superclass, with null as the answer when no text is found. The public constants hold the format
 * name and a set of other names.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadataFormat;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageTypeSpecifier;

public class SQLMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
    /**
     * Equal to the literal passed to the superclass below and to the native name written out in
     * SQLMetadata, SQLTextWriter and SQLTextWriterSpi, so changing one means changing them all.
     */
    public static final String NATIVE_METADATA_FORMAT_NAME = "edu_ucla_loni_sql99_1.0";
    public static final String USER_NAME = "userName";
    public static final String PASSWD_NAME = "password";
    public static final String HAS_NAME = "has";
    public static final String VALUE_ATTR_NAME = "value";
    public static final String COLUMNNAME_ATTR_NAME = "columnName";
    public static final String TABLE_NAME_ATTR_NAME = "tableName";
    public static final String VALUE1_ATTR_NAME = "lowerValue";
    public static final String VALUE2_ATTR_NAME = "upperValue";
    public static final String COLUMNNAME1_ATTR_NAME = "columnName1";
    public static final String COLUMNNAME2_ATTR_NAME = "columnName2";
    public static final String NOT_ATTR_NAME = "not";
    public static final String TRUE_NAME = "true";
    public static final String SELECT_NAME = "select";
    public static final String INSERT_NAME = "insert";
    public static final String INSERT_SELECT_NAME = "insertSelect";
    public static final String UPDATE_NAME = "update";
    public static final String SELECTCLAUSE_NAME = "selectClause";
    public static final String DISTINCT_NAME = "distinct";
    public static final String FROM_NAME = "from";
    public static final String SET_NAME = "set";
    public static final String COLUMNS_NAME = "columns";
    public static final String WHERE_NAME = "where";
    public static final String GROUPBY_NAME = "groupBy";
    public static final String HAVING_NAME = "having";
    public static final String ORDERBY_NAME = "orderBy";
    public static final String AND_NAME = "and";
    public static final String OR_NAME = "or";
    public static final String GREATER_THAN_NAME = "greaterThan";
    public static final String GREATER_THAN_EQUAL_NAME = "greaterThanEqual";
    public static final String LESS_THAN_NAME = "lessThan";
    public static final String LESS_THAN_EQUAL_NAME = "lessThanEqual";
    public static final String EQUAL_NAME = "equal";
    public static final String NOT_EQUAL_NAME = "notEqual";
    public static final String LIKE_NAME = "like";
    public static final String COLUMN_GREATER_THAN_NAME = "columnGreaterThan";
    public static final String COLUMN_GREATER_THAN_EQUAL_NAME = "columnGreaterThanEqual";
    public static final String COLUMN_LESS_THAN_NAME = "columnLessThan";
    public static final String COLUMN_LESS_THAN_EQUAL_NAME = "columnLessThanEqual";
    public static final String COLUMN_EQUAL_NAME = "columnEqual";
    public static final String COLUMN_NOT_EQUAL_NAME = "columnNotEqual";
    public static final String COLUMN_LIKE_NAME = "columnLike";
    public static final String ISNULL_NAME = "isNull";
    public static final String BETWEEN_NAME = "between";
    public static final String IN_NAME = "in";
    public static final String EXISTS_NAME = "exists";
    public static final String UNIQUE_NAME = "unique";
    public static final String ANY_NAME = "any";
    public static final String ALL_NAME = "all";
    /**
     * Built eagerly during class initialization, and the private constructor allows no other
     * instance, so getInstance always returns this same object.
     */
    private static SQLMetadataFormat _format = new SQLMetadataFormat();

    private SQLMetadataFormat()
    {
        // The format name and the value 2 go to the superclass unchanged.
        super("edu_ucla_loni_sql99_1.0", 2);
    }

    public static SQLMetadataFormat getInstance()
    {
        return _format;
    }

    public boolean canNodeAppear(String elementName, ImageTypeSpecifier specifier)
    {
        // Every element name is accepted for every image type, and the specifier, which may be
        // null, is not examined.
        return true;
    }

    public String getElementDescription(String elementName, Locale locale)
    {
        return _getDescription(elementName);
    }

    public String getAttributeDescription(String elementName, String attrName, Locale locale)
    {
        // Attribute keys join the element and attribute names with a slash, so element between
        // with attribute lowerValue looks up the key between/lowerValue.
        return _getDescription(new StringBuffer().append(elementName).append("/").append(attrName).toString());
    }

    private String _getDescription(String key)
    {
        try
        {
            // The bundle is chosen with the default locale, not the locale argument of the public
            // getters. A missing bundle and a missing key both throw MissingResourceException,
            // which is caught below.
            return ResourceBundle.getBundle(getResourceBaseName(), Locale.getDefault()).getString(key);
        }
        catch(MissingResourceException e)
        {
            // Null means no description is available, for elements and attributes alike.
            return null;
        }
    }
}
