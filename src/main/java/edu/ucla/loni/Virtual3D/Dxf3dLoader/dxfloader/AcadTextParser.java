/*
 * Splits formatted MTEXT text into a flat list of tagged pieces: plain text, backslash formatting
 * codes, and brace group markers. The constructor tokenizes on backslash, semicolon and braces,
 * keeping those delimiters as tokens. parse then runs a two-state machine over them, gathering
 * text in the shared buffer and flushing it through addElement. getParsedList returns that same
 * list.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *
 * Parser for the mtext cad format
 */
class AcadTextParser {
    String text;
    StringTokenizer stok;
    StringBuffer buffer=new StringBuffer();
    /**
     * Output list of {tag, text} arrays; text is null for level markers.
     */
    ArrayList pila=new ArrayList();

    /**
     * toString compares tags with ==, which matches because only these Integer instances are ever
     * stored.
     */
    static final Integer DATA=new Integer(0x02);
    static final Integer METADATA=new Integer(0x03);
    static final Integer LEVEL_UP=new Integer(0x04);
    static final Integer LEVEL_DOWN=new Integer(0x05);


    AcadTextParser(String pText){
        text=pText;
        stok=new StringTokenizer(pText,"\\;{}",true);
    }

    public List getParsedList(){
        return pila;
    }

    public String toString(){
        String res="";
        for(int i=0;i<pila.size();i++){
            Object[] obj=(Object[])pila.get(i);
            if(obj[0]==AcadTextParser.DATA)
                res+="\nDATA: "+obj[1];
            else
                if(obj[0]==AcadTextParser.METADATA)
                    res+="\nMETADATA: "+obj[1];
                else
                    if(obj[0]==AcadTextParser.LEVEL_UP)
                        res+="\nLEVELUP";
                    else
                        if(obj[0]==AcadTextParser.LEVEL_DOWN)
                            res+="\nLEVELDOWN";
        }
        return res;
    }

    static final int WAIT_DATA=0;
    static final int WAIT_METADATA=1;



    public void parse(){
        int estado=WAIT_DATA;
        // typebuff records what the buffer holds, and inside WAIT_METADATA it decides whether a
        // delimiter is escaped text or ends a code.
        Integer typebuff=DATA;
        String lasttoken="";

        while( stok.hasMoreTokens() ){
            String token = stok.nextToken();
            switch( estado ){
                case WAIT_DATA:{
                    // The buffer is not flushed yet; the next token decides between an escape and
                    // a code.
                    if( token.compareTo("\\") == 0 ){
                        estado = WAIT_METADATA;
                        break;
                    }
                    if( token.compareTo("{") == 0 ){
                        addElement(typebuff, buffer);
                        addElement(LEVEL_UP,null);
                        estado = WAIT_DATA;
                        break;
                    }
                    if( token.compareTo("}") == 0 ){
                        addElement(typebuff, buffer);
                        addElement(LEVEL_DOWN,null);
                        estado = WAIT_DATA;
                        break;
                    }
                    if( token.compareTo(";") == 0 ) {
                        buffer.append(";");
                        typebuff = DATA;
                        estado = WAIT_DATA;
                        break;
                    }
                    buffer.append(token);
                    typebuff = DATA;
                    estado = WAIT_DATA;
                    break;
                }

                case WAIT_METADATA:{
                    if( token.compareTo("\\") == 0 ){
                        // While typebuff is still DATA, a second backslash is appended as a
                        // literal backslash.
                        if( typebuff == DATA ){
                            buffer.append("\\");
                            typebuff = DATA;
                            estado = WAIT_DATA;
                            break;
                        }
                        addElement(METADATA, buffer);
                        estado=WAIT_METADATA;
                        break;
                    }
                    if( (token.compareTo("{") == 0) || (token.compareTo("}") == 0) ){
                        // An escaped brace stays text: a\{b yields the single DATA entry a{b.
                        if( typebuff == DATA ){
                            buffer.append(token);
                            typebuff = DATA;
                            estado = WAIT_DATA;
                            break;
                        }
                        // A brace after a code flushes it as METADATA, then opens or closes a
                        // group.
                        addElement(typebuff, buffer);
                        if( token.charAt(0) =='{')
                            addElement(LEVEL_UP,null);
                        else
                            addElement(LEVEL_DOWN,null);

                        estado = WAIT_DATA;
                        break;
                    }
                    // The semicolon ends a code and is not kept in it. For x\H2;y the output is
                    // DATA x, METADATA H2, DATA y.
                    if( token.compareTo(";") == 0 ){
                        addElement(METADATA, buffer);
                        estado = WAIT_DATA;
                        break;
                    }
                    // Pending text is flushed under its current tag and this token starts a
                    // METADATA buffer; in \A1\H2; the second backslash flushes A1, giving two
                    // METADATA entries.
                    addElement(typebuff, buffer);
                    buffer.append(token);
                    typebuff = METADATA;
                    estado = WAIT_METADATA;
                    break;
                }
            }
            lasttoken=token;
        }
        // The remainder is always tagged DATA, so a trailing code with no semicolon comes out as
        // DATA.
        addElement(DATA, buffer);
    }

    /**
     * Empty buffers add nothing; a non-empty one is copied and then cleared, and a null buffer
     * adds a bare marker.
     */
    private void addElement(Object ptype,StringBuffer pbuffer) {
        if( pbuffer != null ){
            if( pbuffer.length() > 0 ){
                pila.add(new Object[]{ptype,  new String(pbuffer) });
                pbuffer.replace(0, pbuffer.length(), "" );
            }
        }else
            pila.add(new Object[]{ptype, null});

    }
}
