package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.dtd.MetadataDtdAttribute;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttributeSet;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElement;
import edu.ucla.loni.metadataio.dtd.MetadataDtdElementSequence;

/**
 *  This class stores the DTD's for all the SQL statements supported by the
 *  SQL plugin.
 *
 */
public class SqlDtd {

    /** The SQL insert format name. */
    public static final String INSERT_FORMAT =
        "edu_ucla_loni_sql_insert_1.0";

    /** The SQL insert descripton. */
    public static final String INSERT_FORMAT_DESC = "SQL insert format.";

    /** The SQL insert result format name. */
    public static final String INSERT_RESULT_FORMAT =
        "edu_ucla_loni_sql_insert_result_1.0";

    /** The SQL insert result descripton. */
    public static final String INSERT_RESULT_FORMAT_DESC =
        "SQL insert result format.";

    /** The SQL update format name. */
    public static final String UPDATE_FORMAT =
        "edu_ucla_loni_sql_update_1.0";

    /** The SQL update descripton. */
    public static final String UPDATE_FORMAT_DESC = "SQL update format.";

    /** The SQL update result format name. */
    public static final String UPDATE_RESULT_FORMAT =
        "edu_ucla_loni_sql_update_result_1.0";

    /** The SQL update result descripton. */
    public static final String UPDATE_RESULT_FORMAT_DESC =
        "SQL update result format.";

    /** The SQL select format name. */
    public static final String SELECT_FORMAT =
        "edu_ucla_loni_sql_select_1.0";

    /** The SQL select description. */
    public static final String SELECT_FORMAT_DESC = "SQL select format.";

    /** The SQL select result format name. */
    public static final String SELECT_RESULT_FORMAT =
        "edu_ucla_loni_sql_select_result_1.0";

    /** The SQL select result descripton. */
    public static final String SELECT_RESULT_FORMAT_DESC =
        "SQL select result format.";

    /** The SQL insert name. */
    public static final String INSERT = "insert";

    /** The SQL insert description. */
    public static final String INSERT_DESC = "SQL INSERT statement.";

    /** The SQL into name. */
    public static final String INTO = "into";

    /** The SQL into description. */
    public static final String INTO_DESC = "SQL INTO clause.";

    /** The SQL values name. */
    public static final String VALUES = "values";

    /** The SQL values description. */
    public static final String VALUES_DESC = "SQL VALUES clause.";

    /** The SQL update name. */
    public static final String UPDATE = "update";

    /** The SQL update description. */
    public static final String UPDATE_DESC = "SQL UPDATE statement.";

    /** The SQL set name. */
    public static final String SET = "set";

    /** The SQL set description. */
    public static final String SET_DESC = "SQL SET clause.";

    /** The SQL where name. */
    public static final String WHERE = "where";

    /** The SQL where description. */
    public static final String WHERE_DESC = "SQL WHERE clause.";

    /** The SQL select name. */
    public static final String SELECT = "select";

    /** The SQL select description. */
    public static final String SELECT_DESC = "SQL SELECT clause.";

    /** The SQL from name. */
    public static final String FROM = "from";

    /** The SQL from description. */
    public static final String FROM_DESC = "SQL FROM clause.";

    /** The SQL group by name. */
    public static final String GROUP_BY = "groupBy";

    /** The SQL group by description. */
    public static final String GROUP_BY_DESC = "SQL GROUP BY clause.";

    /** The SQL having name. */
    public static final String HAVING = "having";

    /** The SQL having description. */
    public static final String HAVING_DESC = "SQL HAVING clause.";

    /** The SQL order by name. */
    public static final String ORDER_BY = "orderBy";

    /** The SQL order by description. */
    public static final String ORDER_BY_DESC = "SQL ORDER BY clause.";

    /** The SQL equal name. */
    public static final String EQUAL = "equalTo";

    /** The SQL equal description. */
    public static final String EQUAL_DESC = "SQL equal operator.";

    /** The SQL not equal name. */
    public static final String NOT_EQUAL = "notEqualTo";

    /** The SQL not equal description. */
    public static final String NOT_EQUAL_DESC = "SQL not equal operator.";

    /** The SQL less than name. */
    public static final String LESS_THAN = "lessThan";

    /** The SQL less than description. */
    public static final String LESS_THAN_DESC = "SQL less than operator.";

    /** The SQL less than or equal name. */
    public static final String LESS_THAN_OR_EQUAL = "lessThanOrEqualTo";

    /** The SQL less than or equal description. */
    public static final String LESS_THAN_OR_EQUAL_DESC =
        "SQL less than or equal to operator.";

    /** The SQL greater than name. */
    public static final String GREATER_THAN = "greaterThan";

    /** The SQL greater than description. */
    public static final String GREATER_THAN_DESC =
        "SQL greater than operator.";

    /** The SQL greater than or equal name. */
    public static final String GREATER_THAN_OR_EQUAL = "greaterThanOrEqualTo";

	/** The SQL greater than or equal description. */
	public static final String GREATER_THAN_OR_EQUAL_DESC =
		"SQL greater than or equal to operator.";

	/** The SQL like name. */
	public static final String LIKE = "like";

	/** The SQL like description. */
	public static final String LIKE_DESC = "SQL like operator.";

	/** The SQL not like name. */
	public static final String NOT_LIKE = "notLike";

	/** The SQL not like description. */
	public static final String NOT_LIKE_DESC = "SQL not like operator.";

	/** The SQL is null name. */
	public static final String IS_NULL = "isNull";

	/** The SQL is null description. */
	public static final String IS_NULL_DESC = "SQL is null operator.";

	/** The SQL is not null name. */
	public static final String IS_NOT_NULL = "isNotNull";

	/** The SQL is not null description. */
	public static final String IS_NOT_NULL_DESC = "SQL is not null operator.";

	/** The SQL between name. */
	public static final String BETWEEN = "between";

	/** The SQL between description. */
	public static final String BETWEEN_DESC = "SQL between operator.";

	/** The SQL not between name. */
	public static final String NOT_BETWEEN = "notBetween";

	/** The SQL not between description. */
	public static final String NOT_BETWEEN_DESC = "SQL not between operator.";

    /** The SQL and name. */
	public static final String AND = "and";

    /** The SQL and description. */
	public static final String AND_DESC = "SQL and operator.";

    /** The SQL or name. */
	public static final String OR = "or";

    /** The SQL or description. */
	public static final String OR_DESC = "SQL or operator.";

    //-------------------------------------------------------------------------

    /**
     *  Instantiates a new <code>SqlDtd</code>.  This is private because
     *  everything is stored in static members.
     */
    private SqlDtd() {
    }

	//-------------------------------------------------------------------------
	// INSERT STATEMENT METADATA
	//-------------------------------------------------------------------------

	/**
	 *  Returns the metadata element for the DTD tree.
	 *
	 *  @return The metadata element for the DTD.
	 */
	public static MetadataDtdElement getInsertDtd() {

        // Every call builds a fresh element tree, so callers that each construct metadata get
        // their own tree and never share one.
        String desc;
        FixedSqlName fixedName;

        // table name
        GeneralSqlName gName = new GeneralSqlName();
        desc = "Name of the table to insert data into.";
        MetadataDtdElement tableElement = new MetadataDtdElement(gName, desc);

        // INTO element
        fixedName = new FixedSqlName(INTO);
        // INTO wraps exactly one table-name element, so an insert names a single table.
        MetadataDtdElement intoElement =
            new MetadataDtdElement(fixedName,
                                   INTO_DESC,
                                   tableElement);

        // columns (7 is the string value type)
        int zeroMoreOccurrence = MetadataDtdAttribute.ZERO_OR_MORE_OCCURRENCES;
        int stringType = MetadataDtdAttribute.STRING_VALUE_TYPE;
        desc = "Name of the column to insert data into.";
        // The same general name object serves the table element and this attribute, so column
        // attributes take whatever name the document supplies.
        MetadataDtdAttribute columnAttribute =
            new MetadataDtdAttribute(gName, desc, stringType, zeroMoreOccurrence);

		// VALUES element
		fixedName = new FixedSqlName(VALUES);
		// Columns are attributes of VALUES rather than child elements, so zero or more name/value
		// pairs can appear, including none.
		MetadataDtdElement valuesElement =
			new MetadataDtdElement(fixedName,
                                   VALUES_DESC,
                                   columnAttribute);


		//------------------------------------------------------------------------


        // INTO/VALUES sequence
        MetadataDtdElementSequence sequence =
            new MetadataDtdElementSequence(intoElement);
        // Order matters: INTO must come before VALUES in the sequence, which matches the order of
        // the SQL clauses.
        sequence.addStructure(valuesElement);

		// INSERT element
		fixedName = new FixedSqlName(INSERT);
		MetadataDtdElement insertElement =
			new MetadataDtdElement(fixedName, INSERT_DESC, sequence);

		//------------------------------------------------------------------------

        // Format element
        sequence = new MetadataDtdElementSequence(insertElement);

        // The outermost element is named with the format name, so a tree handed to the metadata
        // must have a root named INSERT_FORMAT.
        fixedName = new FixedSqlName(INSERT_FORMAT);
        return new MetadataDtdElement(fixedName,
                                      INSERT_FORMAT_DESC,
                                      sequence);
    }

	//-------------------------------------------------------------------------
	// UPDATE STATEMENT METADATA
	//-------------------------------------------------------------------------

	/**
	 *  Returns the metadata element for the DTD tree.
	 *
	 *  @return The metadata element for the DTD.
	 */
	public static MetadataDtdElement getUpdateDtd() {

        String desc;
        FixedSqlName fixedName;

        // table name
        GeneralSqlName gName = new GeneralSqlName();
        desc = "Name of the table to update.";
        MetadataDtdElement tableElement = new MetadataDtdElement(gName, desc);

        // columns (7 is the string value type)
        int zeroMoreOccurrence = MetadataDtdAttribute.ZERO_OR_MORE_OCCURRENCES;
        int stringType = MetadataDtdAttribute.STRING_VALUE_TYPE;
        desc = "Name of the column to update.";
        MetadataDtdAttribute columnAttribute =
            new MetadataDtdAttribute(gName, desc, stringType, zeroMoreOccurrence);

		// SET element
		fixedName = new FixedSqlName(SET);
		// SET carries the column/value pairs as attributes, in the same way as VALUES in the
		// insert tree.
		MetadataDtdElement setElement =
			new MetadataDtdElement(fixedName, SET_DESC, columnAttribute);

		// WHERE element
		fixedName = new FixedSqlName(WHERE);
		// The clause subtree is built anew here, so the WHERE tree for update and for select are
		// separate objects.
		MetadataDtdElement whereElement =
			new MetadataDtdElement(fixedName,
                                   WHERE_DESC,
                                   _getGeneralClauseDtd());

		// optional WHERE clause
		int zeroOrOne = MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES;
		// WHERE is wrapped in a zero-or-one sequence, so an update without a WHERE clause is still
		// valid under this DTD.
		MetadataDtdElementSequence whereSequence =
			new MetadataDtdElementSequence(zeroOrOne, whereElement);

		//------------------------------------------------------------------------


        // get sequence
        MetadataDtdElementSequence sequence =
            new MetadataDtdElementSequence(tableElement);

		// SET/optional WHERE clause
		sequence.addStructure(setElement);
		// The sequence is table, SET, then optional WHERE; the table name comes before SET, with
		// no extra wrapping element.
		sequence.addStructure(whereSequence);

		// UPDATE element
		fixedName = new FixedSqlName(UPDATE);
		MetadataDtdElement updateElement =
			new MetadataDtdElement(fixedName, UPDATE_DESC, sequence);

		//------------------------------------------------------------------------

        // Format element
        sequence = new MetadataDtdElementSequence(updateElement);

        fixedName = new FixedSqlName(UPDATE_FORMAT);
        return new MetadataDtdElement(fixedName,
                                      UPDATE_FORMAT_DESC,
                                      sequence);
    }

	//-------------------------------------------------------------------------
	// SELECT STATEMENT METADATA
	//-------------------------------------------------------------------------

	/**
	 *  Returns the metadata element for the DTD tree.
	 *
	 *  @return The metadata element for the DTD.
	 */
	public static MetadataDtdElement getSelectDtd() {

        String desc;
        FixedSqlName fixedName;

        // column names
        GeneralSqlName gName = new GeneralSqlName();
        desc = "Name of the column to query from.";
        MetadataDtdElement generalElement =
			new MetadataDtdElement(gName, desc);
		// At least one column is required, which rules out an empty select list, GROUP BY or ORDER
		// BY.
		int minOne = MetadataDtdElementSequence.MIN_ONE_OCCURRENCE;
		// This single column sequence is reused by the select list, GROUP BY and ORDER BY, so
		// changing it changes all three.
		MetadataDtdElementSequence columnSequence =
			new MetadataDtdElementSequence(minOne, generalElement);

        // table name
        gName = new GeneralSqlName();
        desc = "Name of the table to query from.";
        MetadataDtdElement tableElement = new MetadataDtdElement(gName, desc);

		// FROM element
		fixedName = new FixedSqlName(FROM);
		MetadataDtdElement fromElement =
			new MetadataDtdElement(fixedName,
                                   FROM_DESC,
                                   tableElement);

		// WHERE element
		fixedName = new FixedSqlName(WHERE);
		MetadataDtdElement whereElement =
			new MetadataDtdElement(fixedName,
                                   WHERE_DESC,
                                   _getGeneralClauseDtd());

		// optional WHERE clause
		int zeroOrOne = MetadataDtdElementSequence.ZERO_OR_ONE_OCCURRENCES;
		MetadataDtdElementSequence whereSequence =
			new MetadataDtdElementSequence(zeroOrOne, whereElement);

		// GROUP BY element
		fixedName = new FixedSqlName(GROUP_BY);
		MetadataDtdElement groupByElement =
			new MetadataDtdElement(fixedName,
                                   GROUP_BY_DESC,
                                   columnSequence);

		// HAVING element
		fixedName = new FixedSqlName(HAVING);
		// HAVING gets its own clause tree built by a separate call, not the WHERE tree.
		MetadataDtdElement havingElement =
			new MetadataDtdElement(fixedName,
                                   HAVING_DESC,
                                   _getGeneralClauseDtd());

		// optional HAVING clause
		MetadataDtdElementSequence havingSequence =
			new MetadataDtdElementSequence(zeroOrOne, havingElement);

		// optional GROUP BY/HAVING clause
		MetadataDtdElementSequence groupByHavingSequence =
			new MetadataDtdElementSequence(zeroOrOne, groupByElement);
		// HAVING is nested inside the GROUP BY sequence, so it can only appear after a GROUP BY.
		groupByHavingSequence.addStructure(havingSequence);

		// ORDER BY element
		fixedName = new FixedSqlName(ORDER_BY);
		MetadataDtdElement orderByElement =
			new MetadataDtdElement(fixedName,
                                   ORDER_BY_DESC,
                                   columnSequence);

		// optional ORDER BY clause
		MetadataDtdElementSequence orderBySequence =
			new MetadataDtdElementSequence(zeroOrOne, orderByElement);

		//------------------------------------------------------------------------

        // get sequence
        MetadataDtdElementSequence sequence =
            new MetadataDtdElementSequence(columnSequence);

		// FROM/optional WHERE/GROUP BY/HAVING/ORDER BY clause
		sequence.addStructure(fromElement);
		// The order of these additions fixes the clause order: columns, FROM, WHERE, GROUP
		// BY/HAVING, ORDER BY.
		sequence.addStructure(whereSequence);
		sequence.addStructure(groupByHavingSequence);
		sequence.addStructure(orderBySequence);

        // SELECT element
        fixedName = new FixedSqlName(SELECT);
        MetadataDtdElement selectElement =
			new MetadataDtdElement(fixedName, SELECT_DESC, sequence);

		//------------------------------------------------------------------------

        // Format element
        sequence = new MetadataDtdElementSequence(selectElement);

        fixedName = new FixedSqlName(SELECT_FORMAT);
        return new MetadataDtdElement(fixedName,
                                      SELECT_FORMAT_DESC,
                                      sequence);
    }

    //-------------------------------------------------------------------------
    // custom methods
    //-------------------------------------------------------------------------

    /**
     *  Returns the general clause metadata element sequence.
     *
     *  @return The general clause metadata element sequence.
     */
    private static MetadataDtdElementSequence _getGeneralClauseDtd() {

        // get logic element
        MetadataDtdElementSequence sequence = _getCompareAndLogicDtd();

		// AND element
        MetadataDtdElementSequence dualSeq =
			new MetadataDtdElementSequence(sequence);
		// The same sequence is added twice, which gives AND and OR exactly two operands.
		dualSeq.addStructure(sequence);
        FixedSqlName name = new FixedSqlName(AND);
        MetadataDtdElement andElement =
            new MetadataDtdElement(name, AND_DESC, dualSeq);

        // OR element
        name = new FixedSqlName(OR);
        // OR shares the same two-operand structure as AND.
        MetadataDtdElement orElement =
            new MetadataDtdElement(name, OR_DESC, dualSeq);

        // Adding AND and OR to the comparison sequence makes the structure recursive: an operand
        // may itself be an AND or an OR.
        sequence.addStructure(andElement);
        sequence.addStructure(orElement);

        return sequence;
    }

    /**
     *  Returns the compare/logic clause metadata element sequence.
     *
     *  @return The compare/logic clause metadata element sequence.
     */
    private static MetadataDtdElementSequence _getCompareAndLogicDtd() {

        // The true flag is passed with the first comparison. By the method's name this sequence is
        // presumably a choice, so a clause holds one comparison or one logic operator.
        MetadataDtdElementSequence sequence =
            new MetadataDtdElementSequence(true, _getEqualDtd());
		sequence.addStructure(_getNotEqualDtd());
		sequence.addStructure(_getLessThanDtd());
		sequence.addStructure(_getLessThanOrEqualDtd());
		sequence.addStructure(_getGreaterThanDtd());
		sequence.addStructure(_getGreaterThanOrEqualDtd());
		sequence.addStructure(_getLikeDtd());
		sequence.addStructure(_getNotLikeDtd());
		sequence.addStructure(_getIsNullDtd());
		sequence.addStructure(_getIsNotNullDtd());
		sequence.addStructure(_getBetweenDtd());
		// BETWEEN and NOT BETWEEN are the only comparisons that take two values.
		sequence.addStructure(_getNotBetweenDtd());

        return sequence;
    }

	/**
	 *  Returns the equal to metadata element.
	 *
	 *  @return The equal to metadata element.
	 */
	private static MetadataDtdElement _getEqualDtd() {
		return _getSingleAttributeDtd(EQUAL, EQUAL_DESC);
	}

	/**
	 *  Returns the not equal metadata element.
	 *
	 *  @return The not equal metadata element.
	 */
	private static MetadataDtdElement _getNotEqualDtd() {
		return _getSingleAttributeDtd(NOT_EQUAL, NOT_EQUAL_DESC);
	}

	/**
	 *  Returns the less than metadata element.
	 *
	 *  @return The less than metadata element.
	 */
	private static MetadataDtdElement _getLessThanDtd() {
		return _getSingleAttributeDtd(LESS_THAN, LESS_THAN_DESC);
	}

	/**
	 *  Returns the less than or equal to metadata element.
	 *
	 *  @return The less than or equal to metadata element.
	 */
	private static MetadataDtdElement _getLessThanOrEqualDtd() {
		return _getSingleAttributeDtd(LESS_THAN_OR_EQUAL,
									  LESS_THAN_OR_EQUAL_DESC);
	}

	/**
	 *  Returns the greater than metadata element.
	 *
	 *  @return The greater than metadata element.
	 */
	private static MetadataDtdElement _getGreaterThanDtd() {
		return _getSingleAttributeDtd(GREATER_THAN, GREATER_THAN_DESC);
	}

	/**
	 *  Returns the greater than or equal to metadata element.
	 *
	 *  @return The greater than or equal to metadata element.
	 */
	private static MetadataDtdElement _getGreaterThanOrEqualDtd() {
		return _getSingleAttributeDtd(GREATER_THAN_OR_EQUAL,
									  GREATER_THAN_OR_EQUAL_DESC);
	}

	/**
	 *  Returns the like metadata element.
	 *
	 *  @return The like metadata element.
	 */
	private static MetadataDtdElement _getLikeDtd() {
		return _getSingleAttributeDtd(LIKE, LIKE_DESC);
	}

	/**
	 *  Returns the not like metadata element.
	 *
	 *  @return The not like metadata element.
	 */
	private static MetadataDtdElement _getNotLikeDtd() {
		return _getSingleAttributeDtd(NOT_LIKE, NOT_LIKE_DESC);
	}

	/**
	 *  Returns the is null metadata element.
	 *
	 *  @return The is null metadata element.
	 */
	private static MetadataDtdElement _getIsNullDtd() {

		// operator element
		FixedSqlName fixedName = new FixedSqlName(IS_NULL);
		MetadataDtdElement element =
			new MetadataDtdElement(fixedName, IS_NULL_DESC);

		// column name
		GeneralSqlName generalName = new GeneralSqlName();
		// IS NULL is a child element of the column and carries no value attribute, because it
		// takes no operand.
		String elementDesc = "Name of the column.";
		return new MetadataDtdElement(generalName, elementDesc, element);
	}

	/**
	 *  Returns the is not null metadata element.
	 *
	 *  @return The is not null metadata element.
	 */
	private static MetadataDtdElement _getIsNotNullDtd() {

		// operator element
		FixedSqlName fixedName = new FixedSqlName(IS_NOT_NULL);
		MetadataDtdElement element =
			new MetadataDtdElement(fixedName, IS_NOT_NULL_DESC);

		// column name
		GeneralSqlName generalName = new GeneralSqlName();
		String elementDesc = "Name of the column.";
		return new MetadataDtdElement(generalName, elementDesc, element);
	}

	/**
	 *  Returns the between metadata element.
	 *
	 *  @return The between metadata element.
	 */
	private static MetadataDtdElement _getBetweenDtd() {
		return _getDoubleAttributeDtd(BETWEEN, BETWEEN_DESC, AND, AND_DESC);
	}

	/**
	 *  Returns the not between metadata element.
	 *
	 *  @return The not between metadata element.
	 */
	private static MetadataDtdElement _getNotBetweenDtd() {
		return _getDoubleAttributeDtd(NOT_BETWEEN,
									  NOT_BETWEEN_DESC,
									  AND,
									  AND_DESC);
	}

	/**
	 *  Returns a column element with a single attribute.
	 *
	 *  @param name The name of the attribute.
	 *  @param desc The description of the attribute.
	 *
	 *  @return The single attribute element.
	 */
	private static MetadataDtdElement _getSingleAttributeDtd(String name,
															 String desc) {

		// attribute (7 is the string value type)
		FixedSqlName fixedName = new FixedSqlName(name);
		// The attribute name is the operator, so for example an equality test is written as a
		// column element with equalTo set to the value.
		int stringType = MetadataDtdAttribute.STRING_VALUE_TYPE;
		// The boolean true is passed in place of an occurrence count; what it means depends on
		// MetadataDtdAttribute.
		MetadataDtdAttribute att =
			new MetadataDtdAttribute(fixedName, desc, stringType, true);

		// column name
		GeneralSqlName generalName = new GeneralSqlName();
		String elementDesc = "Name of the column.";
		return new MetadataDtdElement(generalName, elementDesc, att);
	}

	/**
	 *  Returns a column element with two attributes.
	 *
	 *  @param firstName The name of the first attribute.
	 *  @param firstDesc The description of the first attribute.
	 *  @param secondName The name of the second attribute.
	 *  @param secondDesc The description of the second attribute.
	 *
	 *  @return The double attribute element.
	 */
	private static MetadataDtdElement _getDoubleAttributeDtd(String firstName,
															 String firstDesc,
															 String secondName,
															 String secondDesc) {

		// first attribute (7 is the string value type)
		int stringType = MetadataDtdAttribute.STRING_VALUE_TYPE;
		FixedSqlName fixedName = new FixedSqlName(firstName);
		MetadataDtdAttribute att1 =
			new MetadataDtdAttribute(fixedName, firstDesc, stringType, true);

		// second attribute
		fixedName = new FixedSqlName(secondName);
		MetadataDtdAttribute att2 =
			new MetadataDtdAttribute(fixedName, secondDesc, stringType, true);

		// get attribute set
		MetadataDtdAttributeSet set = new MetadataDtdAttributeSet(att1);
		// For example, a BETWEEN test is a column element with a between attribute for the low
		// value and an and attribute for the high value.
		set.addAttribute(att2);

		// column name
		GeneralSqlName generalName = new GeneralSqlName();
		String elementDesc = "Name of the column.";
		return new MetadataDtdElement(generalName, elementDesc, set);
	}
}
