/*
 * Builds the layout trees for three SQL statement kinds, INSERT, UPDATE and SELECT, out of
 * element, attribute and sequence objects. Each public getter returns a new root element named by
 * the matching format constant. Fixed keyword nodes are FixedSqlName instances built from the
 * string constants at the end of the class, and table and column placeholders are GeneralSqlName
 * instances. UPDATE and SELECT share their condition layout through _getGeneralClauseDtd, which
 * collects twelve compare operators and then adds AND and OR elements whose content points back at
 * that same collection, so conditions can nest. Each call builds its objects anew, and the class
 * keeps no static state besides the string constants.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.dtd.MetadataDtdAttribute;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttributeSet;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElementSequence;

/**
 * This class contains methods for obtaining different SQL DTDs.
 */
public class SqlDtd
{
    // constructor
    private SqlDtd()
    {
    }

    /**
     * Returns the INSERT DTD.
     *
     * @return The INSERT DTD.
     */
    public static MetadataDtdElement getInsertDtd()
    {
        // The tree built here is the format element holding a sequence with one insert element,
        // whose own sequence is INTO (holding the table name element) followed by VALUES (holding
        // the column attribute).
        GeneralSqlName hDummyReplacement;
        MetadataDtdElement hTableName;
        FixedSqlName hFixedName;
        MetadataDtdElement hInto;
        MetadataDtdAttribute hColumnName;
        MetadataDtdElement hValues;
        MetadataDtdElementSequence hInsertSequence;
        MetadataDtdElement hInsert;
        MetadataDtdElementSequence hDatabaseSequence;
        MetadataDtdElement hFormat;

        // create element for table replacement name
        hDummyReplacement = new GeneralSqlName();
        // This one GeneralSqlName instance is the table placeholder here and also the column
        // placeholder below; only the description passed with it differs.
        hTableName = new MetadataDtdElement(hDummyReplacement, "Name of the table to insert data into.");

        // create element for fixed name
        hFixedName = new FixedSqlName(INTO);
        hInto = new MetadataDtdElement(hFixedName, INTO_DESC, hTableName);

        // create attribute for column replacement name
        hColumnName = new MetadataDtdAttribute(hDummyReplacement, "Name of the column to insert data into.",
                7, MetadataDtdAttribute.ZERO_OR_MORE_OCCURRENCES);

        // create element for fixed name
        hFixedName = new FixedSqlName(VALUES);
        // The column attribute may occur zero or more times, so an insert naming no columns still
        // fits this layout.
        hValues = new MetadataDtdElement(hFixedName, VALUES_DESC, hColumnName);

        // create insert sequence
        hInsertSequence = new MetadataDtdElementSequence(hInto);
        // The order of addStructure calls fixes the order of clauses, so INTO must be added before
        // VALUES.
        hInsertSequence.addStructure(hValues);

        // create fixed name
        hFixedName = new FixedSqlName(INSERT);
        // The insert keyword wraps the INTO and VALUES sequence, and the format element below
        // wraps the insert element in turn.
        hInsert = new MetadataDtdElement(hFixedName, INSERT_DESC, hInsertSequence);

        // create root sequence
        hDatabaseSequence = new MetadataDtdElementSequence(hInsert);

        // create root
        hFixedName = new FixedSqlName(INSERT_FORMAT);
        hFormat = new MetadataDtdElement(hFixedName, INSERT_FORMAT_DESC, hDatabaseSequence);

        return hFormat;
    }

    /**
     * Returns the UPDATE DTD.
     *
     * @return The UPDATE DTD.
     */
    public static MetadataDtdElement getUpdateDtd()
    {
        // The tree built here is the format element over one update element, whose sequence is the
        // table name, then SET with its column attribute, then an optional WHERE.
        GeneralSqlName hDummyReplacement;
        MetadataDtdElement hTableName;
        MetadataDtdAttribute hColumnName;
        FixedSqlName hFixedName;
        MetadataDtdElement hSet;
        MetadataDtdElement hWhere;
        MetadataDtdElementSequence hWhereSequence;
        MetadataDtdElementSequence hUpdateSequence;
        MetadataDtdElement hUpdate;
        MetadataDtdElementSequence hRootSequence;
        MetadataDtdElement hFormat;

        // create element for table replacement name
        hDummyReplacement = new GeneralSqlName();
        // As in getInsertDtd, the same placeholder instance serves for both the table and the
        // column.
        hTableName = new MetadataDtdElement(hDummyReplacement, "Name of the table to update.");

        // create attribute for dummy replacement name
        hColumnName = new MetadataDtdAttribute(hDummyReplacement, "Name of the column to update.",
                7, MetadataDtdAttribute.ZERO_OR_MORE_OCCURRENCES);

        // create element for fixed name
        hFixedName = new FixedSqlName(SET);
        hSet = new MetadataDtdElement(hFixedName, SET_DESC, hColumnName);

        // create element for fixed name
        hFixedName = new FixedSqlName(WHERE);
        // This WHERE gets its own condition tree from a fresh _getGeneralClauseDtd call.
        hWhere = new MetadataDtdElement(hFixedName, WHERE_DESC, _getGeneralClauseDtd());

        // create sequence for where clause
        hWhereSequence = new MetadataDtdElementSequence(MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES,
                hWhere);

        // create sequence for update statement
        hUpdateSequence = new MetadataDtdElementSequence(hTableName);
        hUpdateSequence.addStructure(hSet);
        // The WHERE sequence allows zero or one occurrence and is added last, so a statement such
        // as update t set c fits with no condition.
        hUpdateSequence.addStructure(hWhereSequence);

        // create fixed name
        hFixedName = new FixedSqlName(UPDATE);
        hUpdate = new MetadataDtdElement(hFixedName, UPDATE_DESC, hUpdateSequence);

        // create root sequence
        hRootSequence = new MetadataDtdElementSequence(hUpdate);

        // create root
        hFixedName = new FixedSqlName(UPDATE_FORMAT);
        hFormat = new MetadataDtdElement(hFixedName, UPDATE_FORMAT_DESC, hRootSequence);

        return hFormat;
    }

    /**
     * Returns the SELECT DTD.
     *
     * @return The SELECT DTD.
     */
    public static MetadataDtdElement getSelectDtd()
    {
        // The tree built here is the format element over one select element, whose sequence is the
        // column list, FROM with a table name, then optional WHERE, optional GROUP BY with
        // optional HAVING, and optional ORDER BY.
        GeneralSqlName hDummyReplacement;
        MetadataDtdElementSequence hColumnsSequence;
        MetadataDtdElement hFromName;
        MetadataDtdElement hFrom;
        FixedSqlName hFixedName;
        GeneralSqlName hTableDummyReplacement;
        MetadataDtdElement hWhere;
        MetadataDtdElementSequence hWhereSequence;
        MetadataDtdElement hGroupBy;
        MetadataDtdElement hHaving;
        MetadataDtdElementSequence hHavingSequence;
        MetadataDtdElementSequence hGroupBySequence;
        MetadataDtdElement hOrderBy;
        MetadataDtdElementSequence hOrderBySequence;
        MetadataDtdElementSequence hSelectSequence;
        MetadataDtdElement hSelect;
        MetadataDtdElementSequence hRootSequence;
        MetadataDtdElement hFormat;

        // create elements for table replacement names
        hDummyReplacement = new GeneralSqlName();
        // This one column-list sequence requires at least one column element and is reused as the
        // content of the select list, GROUP BY and ORDER BY, so any change to it affects all three
        // places.
        hColumnsSequence = new MetadataDtdElementSequence(MetadataDtdElementSequence.MIN_ONE_OCCURRENCE,
                new MetadataDtdElement(hDummyReplacement, "Name of the column to query from."));

        // create element for fixed name
        hTableDummyReplacement = new GeneralSqlName();
        // The table placeholder is a separate GeneralSqlName instance here, unlike the insert and
        // update layouts, which share one instance between table and column.
        hFromName = new MetadataDtdElement(hTableDummyReplacement, "Name of the table to query from.");
        hFixedName = new FixedSqlName(FROM);
        hFrom = new MetadataDtdElement(hFixedName, FROM_DESC, hFromName);

        // create element for fixed name
        hFixedName = new FixedSqlName(WHERE);
        // WHERE and HAVING each call _getGeneralClauseDtd, so each gets a distinct condition tree
        // rather than sharing one object.
        hWhere = new MetadataDtdElement(hFixedName, WHERE_DESC, _getGeneralClauseDtd());

        // create sequence for where clause
        hWhereSequence = new MetadataDtdElementSequence(MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES,
                hWhere);

        // create element for fixed name
        hFixedName = new FixedSqlName(GROUP_BY);
        hGroupBy = new MetadataDtdElement(hFixedName, GROUP_BY_DESC, hColumnsSequence);

        // create element for fixed name
        hFixedName = new FixedSqlName(HAVING);
        hHaving = new MetadataDtdElement(hFixedName, HAVING_DESC, _getGeneralClauseDtd());

        // create sequence for having clause
        hHavingSequence = new MetadataDtdElementSequence(MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES,
                hHaving);

        // create group by sequence
        hGroupBySequence = new MetadataDtdElementSequence(MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES,
                hGroupBy);
        // HAVING sits inside the optional GROUP BY sequence, so it can appear only after a GROUP
        // BY; select, from and having with no groupBy does not fit this layout.
        hGroupBySequence.addStructure(hHavingSequence);

        // create element for fixed name
        hFixedName = new FixedSqlName(ORDER_BY);
        hOrderBy = new MetadataDtdElement(hFixedName, ORDER_BY_DESC, hColumnsSequence);

        // create sequence for order by clause
        hOrderBySequence = new MetadataDtdElementSequence(MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES,
                hOrderBy);

        // create sequence for select statement
        hSelectSequence = new MetadataDtdElementSequence(hColumnsSequence);
        hSelectSequence.addStructure(hFrom);
        hSelectSequence.addStructure(hWhereSequence);
        hSelectSequence.addStructure(hGroupBySequence);
        // The add order fixes clause order: columns, FROM, WHERE, GROUP BY with HAVING, ORDER BY.
        // For example select a from t order by a fits, with WHERE and GROUP BY skipped.
        hSelectSequence.addStructure(hOrderBySequence);

        // create fixed name
        hFixedName = new FixedSqlName(SELECT);
        hSelect = new MetadataDtdElement(hFixedName, SELECT_DESC, hSelectSequence);

        // create root sequence
        hRootSequence = new MetadataDtdElementSequence(hSelect);

        // create root
        hFixedName = new FixedSqlName(SELECT_FORMAT);
        // The select layout is wrapped the same way as the other two, under a root named by
        // SELECT_FORMAT.
        hFormat = new MetadataDtdElement(hFixedName, SELECT_FORMAT_DESC, hRootSequence);

        return hFormat;
    }

    /**
     * Returns the clause DTD: the compare operators together with AND and OR
     * elements that refer back to them.
     *
     * @return The sequence of compare and logic operators.
     */
    private static MetadataDtdElementSequence _getGeneralClauseDtd()
    {
        MetadataDtdElementSequence hElements;
        MetadataDtdElementSequence hReferences;
        MetadataDtdElement hElement;

        // At this point hElements holds only the twelve compare elements; AND and OR are added
        // below.
        hElements = _getCompareAndLogicDtd();
        hReferences = new MetadataDtdElementSequence(hElements);
        // hReferences holds hElements twice in order, which gives each logic operator a left and a
        // right operand drawn from the same choices.
        hReferences.addStructure(hElements);

        // create element for and
        hElement = new MetadataDtdElement(new FixedSqlName(AND), AND_DESC, hReferences);
        // AND is added to the same hElements object that was passed into hReferences, so its
        // operands can themselves be AND or OR, for example and(equalTo, or(lessThan, isNull)).
        hElements.addStructure(hElement);

        // create element for or
        hElement = new MetadataDtdElement(new FixedSqlName(OR), OR_DESC, hReferences);
        // OR is built the same way and shares hReferences with AND.
        hElements.addStructure(hElement);

        // The returned sequence ends with fourteen entries: the twelve compare elements followed
        // by AND and OR.
        return hElements;
    }

    /**
     * Returns a sequence of the compare operators.
     *
     * @return The sequence of compare operators.
     */
    private static MetadataDtdElementSequence _getCompareAndLogicDtd()
    {
        MetadataDtdElementSequence hElements;

        // The compare elements are added in a fixed order: equality, ordering, LIKE, null tests
        // and then the two BETWEEN forms.
        hElements = new MetadataDtdElementSequence(true, _getEqualDtd());
        hElements.addStructure(_getNotEqualDtd());
        hElements.addStructure(_getLessThanDtd());
        hElements.addStructure(_getLessThanOrEqualDtd());
        hElements.addStructure(_getGreaterThanDtd());
        hElements.addStructure(_getGreaterThanOrEqualDtd());
        hElements.addStructure(_getLikeDtd());
        hElements.addStructure(_getNotLikeDtd());
        hElements.addStructure(_getIsNullDtd());
        hElements.addStructure(_getIsNotNullDtd());
        hElements.addStructure(_getBetweenDtd());
        hElements.addStructure(_getNotBetweenDtd());

        return hElements;
    }

    /**
     * Each of these helpers makes a new element on every call, so separate condition trees never
     * share compare nodes.
     */
    private static MetadataDtdElement _getEqualDtd()
    {
        return _getSingleAttributeDtd(EQUAL, EQUAL_DESC);
    }

    private static MetadataDtdElement _getNotEqualDtd()
    {
        return _getSingleAttributeDtd(NOT_EQUAL, NOT_EQUAL_DESC);
    }

    private static MetadataDtdElement _getLessThanDtd()
    {
        return _getSingleAttributeDtd(LESS_THAN, LESS_THAN_DESC);
    }

    private static MetadataDtdElement _getLessThanOrEqualDtd()
    {
        return _getSingleAttributeDtd(LESS_THAN_OR_EQUAL, LESS_THAN_OR_EQUAL_DESC);
    }

    private static MetadataDtdElement _getGreaterThanDtd()
    {
        return _getSingleAttributeDtd(GREATER_THAN, GREATER_THAN_DESC);
    }

    private static MetadataDtdElement _getGreaterThanOrEqualDtd()
    {
        return _getSingleAttributeDtd(GREATER_THAN_OR_EQUAL, GREATER_THAN_OR_EQUAL_DESC);
    }

    private static MetadataDtdElement _getLikeDtd()
    {
        return _getSingleAttributeDtd(LIKE, LIKE_DESC);
    }

    private static MetadataDtdElement _getNotLikeDtd()
    {
        return _getSingleAttributeDtd(NOT_LIKE, NOT_LIKE_DESC);
    }

    private static MetadataDtdElement _getIsNullDtd()
    {
        MetadataDtdElement hFixedName;
        GeneralSqlName hReplacementName;

        // The null tests take no compared value: the column element holds a fixed-name child
        // element with no content, instead of an attribute like the other compare operators.
        hFixedName = new MetadataDtdElement(new FixedSqlName(IS_NULL), IS_NULL_DESC);
        hReplacementName = new GeneralSqlName();

        return new MetadataDtdElement(hReplacementName, "Name of the column.", hFixedName);
    }

    private static MetadataDtdElement _getIsNotNullDtd()
    {
        MetadataDtdElement hFixedName;
        GeneralSqlName hReplacementName;

        // IS NOT NULL has the same shape as IS NULL and differs only in its keyword and
        // description.
        hFixedName = new MetadataDtdElement(new FixedSqlName(IS_NOT_NULL), IS_NOT_NULL_DESC);
        hReplacementName = new GeneralSqlName();

        return new MetadataDtdElement(hReplacementName, "Name of the column.", hFixedName);
    }

    private static MetadataDtdElement _getBetweenDtd()
    {
        // BETWEEN reuses the AND keyword constant as its second attribute, giving a column element
        // with attributes between and and.
        return _getDoubleAttributeDtd(BETWEEN, BETWEEN_DESC, AND, AND_DESC);
    }

    private static MetadataDtdElement _getNotBetweenDtd()
    {
        // NOT BETWEEN has the same two-attribute shape, with notBetween as the first attribute.
        return _getDoubleAttributeDtd(NOT_BETWEEN, NOT_BETWEEN_DESC, AND, AND_DESC);
    }

    /**
     * Builds a column placeholder element with one attribute named by the operator string; for
     * example _getEqualDtd yields a column element carrying an equalTo attribute.
     */
    private static MetadataDtdElement _getSingleAttributeDtd(String sName,
                                                             String sDesc)
    {
        MetadataDtdAttribute hAttribute;
        FixedSqlName hFixedName;
        GeneralSqlName hReplacementName;

        hFixedName = new FixedSqlName(sName);
        hAttribute = new MetadataDtdAttribute(hFixedName, sDesc, 7, true);
        hReplacementName = new GeneralSqlName();

        // The attribute is the element's only content, so each compare operator appears once per
        // column element.
        return new MetadataDtdElement(hReplacementName, "Name of the column.", hAttribute);
    }

    /**
     * Like _getSingleAttributeDtd, but the column element carries an attribute set whose order is
     * sName0 first and sName1 second.
     */
    private static MetadataDtdElement _getDoubleAttributeDtd(String sName0,
                                                             String sDesc0, String sName1, String sDesc1)
    {
        MetadataDtdAttribute hAttribute0;
        MetadataDtdAttribute hAttribute1;
        MetadataDtdAttributeSet hAttributeSet;
        FixedSqlName hFixedName;
        GeneralSqlName hReplacementName;

        hFixedName = new FixedSqlName(sName0);
        hAttribute0 = new MetadataDtdAttribute(hFixedName, sDesc0, 7, true);
        hFixedName = new FixedSqlName(sName1);
        hAttribute1 = new MetadataDtdAttribute(hFixedName, sDesc1, 7, true);
        hAttributeSet = new MetadataDtdAttributeSet(hAttribute0);
        hAttributeSet.addAttribute(hAttribute1);
        hReplacementName = new GeneralSqlName();

        return new MetadataDtdElement(hReplacementName, "Name of the column.", hAttributeSet);
    }

    /**
     * The *_FORMAT strings name the root elements, the plain keyword strings name FixedSqlName
     * nodes, and each *_DESC string is the description passed alongside its name.
     */
    public static final String INSERT_FORMAT = "edu_ucla_loni_sql_insert_1.0";
    public static final String INSERT_FORMAT_DESC = "SQL insert format.";
    public static final String INSERT_RESULT_FORMAT = "edu_ucla_loni_sql_insert_result_1.0";
    public static final String INSERT_RESULT_FORMAT_DESC = "SQL insert result format.";
    public static final String UPDATE_FORMAT = "edu_ucla_loni_sql_update_1.0";
    public static final String UPDATE_FORMAT_DESC = "SQL update format.";
    public static final String UPDATE_RESULT_FORMAT = "edu_ucla_loni_sql_update_result_1.0";
    public static final String UPDATE_RESULT_FORMAT_DESC = "SQL update result format.";
    public static final String SELECT_FORMAT = "edu_ucla_loni_sql_select_1.0";
    public static final String SELECT_FORMAT_DESC = "SQL select format.";
    public static final String SELECT_RESULT_FORMAT = "edu_ucla_loni_sql_select_result_1.0";
    public static final String SELECT_RESULT_FORMAT_DESC = "SQL select result format.";
    public static final String INSERT = "insert";
    public static final String INSERT_DESC = "SQL INSERT statement.";
    public static final String INTO = "into";
    public static final String INTO_DESC = "SQL INTO clause.";
    public static final String VALUES = "values";
    public static final String VALUES_DESC = "SQL VALUES clause.";
    public static final String UPDATE = "update";
    public static final String UPDATE_DESC = "SQL UPDATE statement.";
    public static final String SET = "set";
    public static final String SET_DESC = "SQL SET clause.";
    public static final String WHERE = "where";
    public static final String WHERE_DESC = "SQL WHERE clause.";
    public static final String SELECT = "select";
    public static final String SELECT_DESC = "SQL SELECT clause.";
    public static final String FROM = "from";
    public static final String FROM_DESC = "SQL FROM clause.";
    /**
     * Multi-word keywords such as groupBy and orderBy are written as single camel-case names
     * rather than as spaced SQL keywords.
     */
    public static final String GROUP_BY = "groupBy";
    public static final String GROUP_BY_DESC = "SQL GROUP BY clause.";
    public static final String HAVING = "having";
    public static final String HAVING_DESC = "SQL HAVING clause.";
    public static final String ORDER_BY = "orderBy";
    public static final String ORDER_BY_DESC = "SQL ORDER BY clause.";
    public static final String EQUAL = "equalTo";
    public static final String EQUAL_DESC = "SQL equal operator.";
    public static final String NOT_EQUAL = "notEqualTo";
    public static final String NOT_EQUAL_DESC = "SQL not equal operator.";
    public static final String LESS_THAN = "lessThan";
    public static final String LESS_THAN_DESC = "SQL less than operator.";
    public static final String LESS_THAN_OR_EQUAL = "lessThanOrEqualTo";
    public static final String LESS_THAN_OR_EQUAL_DESC = "SQL less than or equal to operator.";
    public static final String GREATER_THAN = "greaterThan";
    public static final String GREATER_THAN_DESC = "SQL greater than operator.";
    public static final String GREATER_THAN_OR_EQUAL = "greaterThanOrEqualTo";
    public static final String GREATER_THAN_OR_EQUAL_DESC = "SQL greater than or equal to operator.";
    public static final String LIKE = "like";
    public static final String LIKE_DESC = "SQL like operator.";
    public static final String NOT_LIKE = "notLike";
    public static final String NOT_LIKE_DESC = "SQL not like operator.";
    public static final String IS_NULL = "isNull";
    public static final String IS_NULL_DESC = "SQL is null operator.";
    public static final String IS_NOT_NULL = "isNotNull";
    public static final String IS_NOT_NULL_DESC = "SQL is not null operator.";
    public static final String BETWEEN = "between";
    public static final String BETWEEN_DESC = "SQL between operator.";
    public static final String NOT_BETWEEN = "notBetween";
    public static final String NOT_BETWEEN_DESC = "SQL not between operator.";
    /**
     * AND serves both as the logic operator element and as the second attribute of the BETWEEN
     * forms.
     */
    public static final String AND = "and";
    public static final String AND_DESC = "SQL and operator.";
    public static final String OR = "or";
    public static final String OR_DESC = "SQL or operator.";
}
