/*
 * Parses a DX text description from a tokenizer built around a DataReader, ImageInputStream or
 * DataInputStream, and returns the field it describes. readDX pulls top-level tokens, sends
 * "object" to _readDXObject and applies "attribute" to the last object parsed. Arrays and other
 * non-field objects are kept in _components by id, so a later field's "component" clauses can
 * resolve them. Arrays with inline data are filled at once. Arrays given an offset wait in
 * _dataOffsetArrays until the field's "end", which reads them in ascending offset order from the
 * one shared tokenizer.
 */
package edu.ucla.loni.ccb.dx;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * A parser for a dx format file.
 */
public class DXFileReader {

    /**
     * Non-field objects keyed by their id; _readDXField looks component references up here, so an
     * object must be parsed before any field that names it.
     */
    protected Hashtable<String, DXObject> _components = new Hashtable<String, DXObject>();
    /**
     * Single token source shared by every reader method; its position is the parser's only cursor,
     * so each method must consume exactly the tokens of the clause it handles.
     */
    protected InputStreamStringTokenizer _iist;
    /**
     * Arrays whose data is deferred, keyed by declared offset; the TreeMap iterates keys in
     * ascending order, which sets the order their data is read. A second array declared with the
     * same offset replaces the first in the map.
     */
    private TreeMap<Integer, DXObject> _dataOffsetArrays = new TreeMap<Integer, DXObject>();

    /**
     * Create a dx file parser for the provided data reader.
     * 
     * @param reader
     *            The data reader from which to get the data.
     */
    public DXFileReader(DataReader reader) {
        if (reader == null) {
            throw new IllegalArgumentException("DataInputStream may not be null.");
        }
        _iist = new DataReaderStringTokenizer(reader);
    }

    /**
     * Takes an ImageInputStream as input. The imageIO library provides a
     * multitude of classes that provide a ImageInputStream as a source.
     */
    public DXFileReader(ImageInputStream iis) {
        if (iis == null) {
            throw new IllegalArgumentException("ImageInputStream may not be null.");
        }
        _iist = new IIStreamStringTokenizer(iis);
    }

    /**
     * Create a dx file parser for the provided input stream.
     * 
     * @param dis
     *            The input stream from which to get the data.
     */
    public DXFileReader(DataInputStream dis) {
        if (dis == null) {
            throw new IllegalArgumentException("DataInputStream may not be null.");
        }
        _iist = new DataInputStreamStringTokenizer(dis);
    }

    /**
     * Return DXField method. Reads DXField objects from data buffer or file.
     * 
     * @return the last field read, or null if none was found
     * @exception IOException
     */
    public DXField readDX() throws IOException {
        DXObject current = null;
        DXField field = null;

        try {
            String token = "";
            // Stops at a top-level "end" or when the tokenizer returns null; if several fields
            // appear, the value returned is the last one parsed, and null if none was.
            while (!token.equals("end")) {
                token = _iist.nextToken();
                if (token == null) {
                    break;
                }

                if (token.equals("object")) {
                    current = _readDXObject();
                    if (current instanceof DXField) {
                        field = (DXField) current;
                    } else {
                        // Only non-field objects are registered, so a field cannot be referenced
                        // as a component of another field.
                        _components.put(current.getId(), current);
                    }
                } else if (token.equals("attribute")) {
                    DXAttribute attr = _readDXAttribute();
                    /*
                     * Put the attribute into the last object parsed
                     */
                    current.setAttribute(attr.getId(), attr.getValue());
                } else {
                    throw new UnsupportedDXElementException("Unsupported DX Object: \"" + token + "\" found near line #"
                            + _iist.getLineNumber());
                }
            }
        } catch (UnsupportedDXElementException uate) {
            // Only UnsupportedDXElementException is wrapped here; IllegalArgumentException from
            // field parsing and NumberFormatException from numeric clauses pass out of readDX
            // unchanged.
            throw new IOException("Cannot parse input. " + uate.getMessage() + " Error occured near line # "
                    + _iist.getLineNumber());
        }
        return field;
    }

    private DXObject _readDXObject() throws IOException, UnsupportedDXElementException {
        DXObject obj = null;

        // Header form is "object <id> class <type> ..." or "object <id> field ...", so the id
        // always precedes the keyword.
        String id = _iist.nextToken();
        String keyword = _iist.nextToken();
        if (keyword.equals("class")) {
            String classType = _iist.nextToken();
            if (classType.equals("array")) {
                obj = _readDXArray();
            } else if (classType.equals("field")) {
                obj = _readDXField();
            } else if (classType.equals("gridconnections")) {
                throw new UnsupportedDXElementException("Unsupported object type:" + classType
                        + "\" found near line #" + _iist.getLineNumber());
            } else if (classType.equals("series")) {
                throw new UnsupportedDXElementException("Unsupported object type:" + classType
                        + "\" found near line #" + _iist.getLineNumber());
            } else {
                throw new UnsupportedDXElementException("Unsupported class type: \"" + classType
                        + "\" found near line #" + _iist.getLineNumber());
            }
        } else if (keyword.equals("field")) {
            obj = _readDXField();
        } else {
            throw new UnsupportedDXElementException("Unsupported Object type: \"" + keyword + "\" found near line #"
                    + _iist.getLineNumber());
        }
        // The id is set after the body is parsed; an array already queued in _dataOffsetArrays is
        // the same object, so it receives the id too.
        obj.setId(id);
        return obj;
    }

    private DXAttribute _readDXAttribute() throws IOException, UnsupportedDXElementException {
        String id = _iist.nextToken();
        String type = _iist.nextToken();
        String value = null;
        // Only "string" attributes are accepted and the value is a single token, e.g. the clause
        // name string value yields DXAttribute(name, value); any other type token raises an error.
        if (type.equals("string")) {
            value = _iist.nextToken();
            return new DXAttribute(id, value);
        } else {
            throw new UnsupportedDXElementException("Unsupported Attribute type:" + type);
        }
    }

    private DXArray _readDXArray() throws IOException, UnsupportedDXElementException {
        int rank = 0;
        int shape = -1;
        int items = -1;
        int dataOffset = -1;
        boolean dataRead = false;
        String dataFile = null;

        String category = "real";
        String type = "float";
        String dataLocation = null;
        // Loops until items, shape and a data clause are all known, so clauses may come in any
        // order; any unrecognised keyword is consumed as a single token and ignored.
        while ((items == -1) || (shape == -1) || (dataRead != true) || (type == null)) {
            String keyword = _iist.nextToken();

            if (keyword.equals("type")) {
                type = _iist.nextToken();

                // Only these five names pass; DXFile.getDXType later turns the name into the
                // numeric code that _readArrayData switches on.
                if (type.equals("double") || type.equals("float") || type.equals("int") || type.equals("short")
                        || type.equals("byte")) {
                    continue;
                } else {
                    throw new UnsupportedDXElementException("Unsupported Array type:" + type);
                }

            } else if (keyword.equals("rank")) {
                rank = Integer.parseInt(_iist.nextToken());
                // Rank 0 is a special case for scalar arrays. In a rank 0
                // array, the shape is always 0.
                if (rank == 0) {
                    shape = 0;
                }
                continue;

            } else if (keyword.equals("shape")) {
                shape = Integer.parseInt(_iist.nextToken());
                continue;

            } else if (keyword.equals("items")) {
                // Rank defaults to 0, so an items clause seen before any rank clause sets shape to
                // 0; this lets a scalar array with no rank or shape clause end the loop.
                items = Integer.parseInt(_iist.nextToken());
                // Rank 0 is a special case for scalar arrays. In a rank 0
                // array, the shape is always 0.
                if (rank == 0) {
                    shape = 0;
                }
                continue;

            } else if (keyword.equals("data")) {
                dataLocation = _iist.nextToken();
                // "follows" leaves dataOffset at -1 and means the values come next in the stream.
                if (!dataLocation.equals("follows")) {
                    if (dataLocation.equals("file")) {
                        // Form "file name,offset": e.g. "file grid,128" gives dataFile "grid" and
                        // dataOffset 128, while "file grid" gives offset 0.
                        StringTokenizer locationTokenizer = new StringTokenizer(_iist.nextToken(), ",");
                        int numTokens = locationTokenizer.countTokens();
                        if (numTokens == 0) {
                            throw new IOException("Incorrect \"data file\" clause at line:" + _iist.getLineNumber());
                        }
                        dataFile = locationTokenizer.nextToken();
                        if (numTokens > 1) {
                            dataOffset = Integer.parseInt(locationTokenizer.nextToken());
                        } else {
                            dataOffset = 0;
                        }
                    } else {
                        // Any other token must be an integer offset; a non-numeric token throws
                        // NumberFormatException out of readDX.
                        dataOffset = Integer.parseInt(dataLocation);
                    }
                }
                dataRead = true;
                continue;

            } else if (keyword.equals("category")) {
                String cat = _iist.nextToken();
                if (cat.equals("complex")) {
                    throw new UnsupportedDXElementException("Complex numbers are not supported.");
                }
            }
        }
        // NB. shape can not be negative
        if ((rank > 0) && (shape < 1)) {
            throw new UnsupportedDXElementException(
                    "Arrays whose rank is > 0 must have shape > 0  (Array ending near line # " + _iist.getLineNumber()
                            + ").");
        } else if ((rank == 0) && (shape != 0)) {
            throw new UnsupportedDXElementException(
                    "Arrays whose rank is 0 must have shape equal to 0 or unspecified  (Array ending near line # "
                            + _iist.getLineNumber() + ").");
        }
        // A negative count other than the -1 sentinel, which keeps the loop reading, is rejected
        // here; zero items is accepted.
        if (items < 0) {
            throw new UnsupportedDXElementException("Arrays must have a non-negative number of items  (Array ending near line # "
                    + _iist.getLineNumber() + ").");
        }

        int dxType = DXFile.getDXType(type);
        Object data = null;
        DXArray theArray = null;
        // dataLocation cannot be null here because the loop only ends after a data clause has been
        // read.
        if (dataLocation.equals("follows")) {
            // Inline values are read now, straight after the header tokens, using the "real"
            // category default.
            data = _readArrayData(dxType, DXFile.getDXCategory(category), rank, shape, items);
            theArray = new DXArray(dxType, rank, shape, items, data);
        } else {
            /*
             * The data for this array does not directly follow the header
             * information; it is read later from the given offset. Data in an
             * external file is not supported.
             */
            theArray = new DXArray(dxType, rank, shape, items, null);
            // This check comes after the array is built but before it is queued, so an
            // external-file array never enters _dataOffsetArrays.
            if (dataFile != null) {
                throw new UnsupportedDXElementException("Cannot read data from external file: \"" + dataFile + "\"");
            }
            // Only the offset's order matters: _readOffsetArrayData reads each queued array's
            // values sequentially from the current tokenizer position and never seeks to the
            // offset.
            _dataOffsetArrays.put(new Integer(dataOffset), theArray);
        }
        return theArray;
    }

    private DXField _readDXField() throws IOException {

        DXField field = new DXField();
        boolean done = false;

        while (!done) {
            String keyword = _iist.nextToken();

            // Clause form is "component <name> [value] <id>"; the optional "value" token is
            // skipped, so both forms resolve the same id.
            if (keyword.equals("component")) {
                String name = _iist.nextToken();
                String reference = _iist.nextToken();
                if (reference.equals("value")) {
                    reference = _iist.nextToken();
                }

                DXObject component = _components.get(reference);
                if (component != null) {
                    // Every branch adds the component under its own name, so any name is accepted,
                    // not just the listed ones.
                    if (name.equals("data")) {
                        field.addComponent(name, component);
                    } else if (name.equals("positions")) {
                        field.addComponent(name, component);
                    } else if (name.equals("connections")) {
                        field.addComponent(name, component);
                    } else if (name.equals("faces")) {
                        field.addComponent(name, component);
                    } else if (name.equals("loops")) {
                        field.addComponent(name, component);
                    } else if (name.equals("edges")) {
                        field.addComponent(name, component);
                    } else {
                        field.addComponent(name, component);
                    }
                } else {
                    // An unresolved id raises IllegalArgumentException, which readDX does not
                    // convert to IOException.
                    throw new IllegalArgumentException(" Field component \"" + name + "\" not found id=\"" + reference
                            + "\"");
                }

            } else if (keyword.equals("attribute")) {
                try {
                    DXAttribute attr = _readDXAttribute();
                    field.setAttribute(attr.getId(), attr.getValue());
                } catch (UnsupportedDXElementException e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            } else if (keyword.equals("object")) {
                // The keyword is pushed back for the caller; a DataReader tokenizer's reset
                // rewinds its stream, not the tokens already split from the line.
                _iist._markedToken = keyword;
                done = true;
            } else if (keyword.equals("end")) {
                // A field's "end" is when all deferred array data is read, so those values must
                // follow that "end" in the stream; readDX then keeps reading top-level tokens.
                _readOffsetArrayData();
                done = true;
            } else {
                throw new IllegalArgumentException("Unsupported Field element:" + keyword);
            }
        }
        return field;
    }

    /*
     * After all the Header fields have been read, it's time to go back through
     * the arrays in the _dataOffsetArrays map and populate their data fields
     */
    private void _readOffsetArrayData() throws IOException {
        // Iterates keys in ascending offset order; e.g. arrays at offsets 240 and 0 are filled at
        // 0 first, then 240.
        Iterator iter = _dataOffsetArrays.keySet().iterator();
        while (iter.hasNext()) {
            Integer offset = (Integer) iter.next();
            DXArray array = (DXArray) _dataOffsetArrays.get(offset);
            Object data = _readArrayData(array.getType(), array.getCategory(), array.getRank(), array.getShape(),
                    array.getItems());
            array.setData(data);
        }
    }

    private Object _readArrayData(int type, int category, int rank, int shape, int items) throws IOException,
            IllegalArgumentException {

        // Category code 2 is rejected before any tokens are consumed.
        if (category == 2) {
            throw new IllegalArgumentException("Category \"complex\" is not supported in DXJava version "
                    + About.version());
        }

        DXAsciiTupleReader rank0Reader;

        Class rank1class = null;
        Class rank2class = null;
        // Maps each numeric type code to the Java array classes used as row types: 256 to double,
        // 1 and 2 to byte, 4 and 8 to short, 16 and 32 to int, 128 to float; any other code fails
        // before reading.
        switch (type) {
        case 256:
            rank1class = double[].class;
            rank2class = double[][].class;
            break;
        case 1:
        case 2:
            rank1class = byte[].class;
            rank2class = byte[][].class;
            break;
        case 4:
        case 8:
            rank1class = short[].class;
            rank2class = short[][].class;
            break;
        case 16:
        case 32:
            rank1class = int[].class;
            rank2class = int[][].class;
            break;
        case 128:
            rank1class = float[].class;
            rank2class = float[][].class;
            break;
        default:
            throw new IllegalArgumentException("Unsupported DXArray data type:" + type);
        }

        Object data = null;

        switch (rank) {
        case 0:
            // Rank 0 reads all items with a single reader call, so the result is whatever one
            // array that reader returns for items values.
            rank0Reader = DXAsciiTupleReaderFactory.getReader(_iist, type, items);
            data = rank0Reader.read();
            break;

        case 1:
            // Rank 1 reads items tuples of shape values each; e.g. items 4, shape 3, type 128
            // gives a float[4][] whose rows are the reader's results.
            DXAsciiTupleReader rank1Reader = DXAsciiTupleReaderFactory.getReader(_iist, type, shape);
            List<Object> rank1Rows = new ArrayList<Object>();
            for (int i = 0; i < items; i++) {
                rank1Rows.add(rank1Reader.read());
            }
            data = _toArray(rank1class, rank1Rows);
            break;

        case 2:
            // Each row is read as an array of the next lower rank
            List<Object> rank2Rows = new ArrayList<Object>();
            for (int i = 0; i < items; i++) {
                // Rank 2 recurses with rank 1 and items equal to shape, so each item is a
                // shape-by-shape block; e.g. items 2, shape 3 yields 2 elements, each holding 3
                // rows of 3 values.
                rank2Rows.add(_readArrayData(type, category, rank - 1, shape, shape));
            }
            data = _toArray(rank2class, rank2Rows);
            break;

        default:
            throw new IllegalArgumentException("Unsupported DXArray data rank:" + rank);
        }

        return data;
    }

    private static Object _toArray(Class<?> componentType, List<Object> rows) {
        // Builds an array of rows.size() elements of componentType and copies each row in by
        // reflection; Array.set throws IllegalArgumentException if a row is not of that type.
        Object result = Array.newInstance(componentType, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            Array.set(result, i, rows.get(i));
        }
        return result;
    }

}
