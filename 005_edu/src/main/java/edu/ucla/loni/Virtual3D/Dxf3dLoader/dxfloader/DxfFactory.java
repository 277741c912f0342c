package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.DxfTarget;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import java.util.Iterator;

class DxfFactory extends DxfTarget
{

    /**
     * Holds 0 outside a block and readingBlock while one is open; this decides where EntityReaded
     * puts each entity.
     */
    int estado = 0;  
    final int readingBlock = 1;

    DxfBlock newbl;

    /**
     * The document which is being created.
     */
    DxfDocument doc = new DxfDocument();
    DxfEntities entParsers = new DxfEntities();
    DefaultParser defParser = new DefaultParser();


    public DxfDocument getDocument()
    {
        return doc;
    }


    /**
     * @return  boolean, indicates to the parser to return the strings that
     * delimit block contents (TABLE begin,ENDTAB, etc).
     */
    public boolean returnControlStrings()
    {
        return false;
    }

    /**
     * Called when the whole file has been read.
     */
    public void Readed()
    {
        doc.initialize();
    }

    /**
     * Reads the header variables.
     *
     */
    public void HeaderVars(PairContainer pc)
    {
        Integer code9 = new Integer(9);

        Iterator it = pc.iterator();
        while (it.hasNext()) {
            Object[] pair = (Object[]) it.next();
            if (!pair[0].equals(code9))
                continue;

            String variable = (String) pair[1];
            if (variable.compareToIgnoreCase("$DIMBLK1") != 0 &&
                    variable.compareToIgnoreCase("$DIMBLK2") != 0 &&
                    variable.compareToIgnoreCase("$DIMBLK") != 0) {
                if (variable.compareToIgnoreCase("$LTSCALE") == 0) {
                    pair = (Object[]) it.next(); // Loads the next parameter
                    double ltscale = new Double((String) pair[1]).doubleValue();

                    doc.setGlobalLinetypeScale(ltscale);
                }
                continue;
            }

            pair = (Object[]) it.next();
            String value = (String) pair[1];
            // An empty arrow block name is ignored.
            if (value.compareTo("") != 0)
                doc.addArrowBlock((String) pair[1]);

        } //while on PairContainer
    } //method HeaderVars

    public void EntityReaded(PairContainer pc, String entityType)
    {

        EParser psr = (EParser) entParsers.collection.get(entityType);
        if (psr == null)
            psr = defParser; //Não existe, atribui parser default!

        //Entity is created here!!!
        DxfEntity newent = psr.Parse(doc, pc, entityType);

        // The parser produced no entity.
        if (newent == null)
            return;
        // The entity is registered by reference with the document here as well, which the
        // DxfEntity constructor already did.
        doc.addEntityByRef(newent); //add entity by reference

        //Blocks only arrive in BLOCK State
        switch (estado) {
        case readingBlock:
            newbl.addEntity(newent);
            break;
        default: //is added to paperSpace or modelSpace, depending on the entity's paper space flag
            if (newent.m_inPaperSpace)
                doc.paperSpace.addEntity(newent);
            else
                doc.modelSpace.addEntity(newent);
            break;
        } //switch

    } //method EntityReaded
    
  public void BlockStarted(PairContainer pc, String blockName)
    {
        // Entities of the model or paper space blocks leave estado alone, so they go to model or
        // paper space by their own flag rather than into a block.
        if (blockName.compareToIgnoreCase("*MODEL_SPACE") != 0 &&
            blockName.compareToIgnoreCase("*PAPER_SPACE") != 0) {
            // Usaremos este token para identificar outros blocos que não estão sendo lidos.
            estado = readingBlock;
            // *MODEL_SPACE and *PAPER_SPACE aren't stored as blocks.
            newbl = new DxfBlock(doc, pc, blockName);

            doc.addBlock(newbl);
        }
    }

    public void BlockCompleted(PairContainer pc)
    {
        estado = 0;
    }

    public void TableBLOCK_Started(PairContainer pc)
    {
        super.TableBLOCK_Started(pc);
    }

    public void TableLAYER_Started(PairContainer pc)
    {
        super.TableLAYER_Started(pc);
    }

    public void TableSTYLE_Started(PairContainer pc)
    {
        super.TableSTYLE_Started(pc);
    }

    /**
     * Esse methodo identifica o parser necessário para carregar cada um dos novos tipos de entrada
     * presentes nas sessoes da tabela do arquivo DXF; carrega a entrada no modelo correspondente.
     */
    public void EntryReaded(PairContainer pc, String name)
    {

        // entry is the table kind, set by DxfTarget: 4 for layers, 5 for line types, 6 for text
        // styles.
        switch (entry) {
        case 4: // layer
            {
                int flags = Integer.parseInt(pc.getValue(Dxf.CODE70, "0"));
                String lyname = pc.getValue(Dxf.CODE2);
                String linetype = pc.getValue(new Integer(6));
                // Layer color 62 has no default, so a missing value fails the parse; its sign
                // encodes on or off in DxfLayer.
                int colorNumber = Integer.parseInt(pc.getValue(new Integer(62)));
                doc.addLayer(lyname, flags, colorNumber, linetype);
                break;
            }
        case 5: // line type
            {
                int flags = new Integer(pc.getValue(Dxf.CODE70, "0")).intValue();
                int complexflags = new Integer(pc.getValue(Dxf.CODE74, "0")).intValue();
                String tyname = pc.getValue(Dxf.CODE2);
                String desc = pc.getValue(Dxf.CODE3, "");
                int numitems = new Integer(pc.getValue(Dxf.CODE73, "0")).intValue();
                double patternlen = new Double(pc.getValue(Dxf.CODE40, "0")).doubleValue();

                double[] pattern = null;
                Integer code49 = new Integer(49);
                // Trims numitems to the number of 49 values actually present, so the array below
                // is never larger than the data.
                if (numitems > 0)
                {
                    int available = 0;
                    Iterator counter = pc.iteratorForValue(code49);
                    while (counter.hasNext() && available < numitems)
                    {
                        counter.next();
                        available++;
                    }
                    numitems = available;
                }
                // A line type with no pattern items is never added to the document.
                if (numitems > 0)
                {
                    pattern = new double[numitems];
                    Iterator it = pc.iteratorForValue(code49);
                    int i = 0;
                    while( i < numitems && it.hasNext())
                        pattern[i++] = new Double( (String) it.next()).doubleValue();
                    doc.addLineType(tyname,
                                    flags,
                                    complexflags,
                                    desc,
                                    numitems,
                                    pattern,
                                    patternlen);
                }
                break;
            }

        case 6: // text style
            int flags = Integer.parseInt(pc.getValue(Dxf.CODE70, "0"));
            // Skips styles flagged with bit 1 or bit 16.
            if ((flags & 1 | flags & 0x10) == 0)
            {
                String styname = pc.getValue(Dxf.CODE2).toUpperCase();
                double height = new Double(pc.getValue(Dxf.CODE40, "0")).doubleValue();
                double xfactor = new Double(pc.getValue(Dxf.CODE41, "1")).doubleValue();
                double oblAngle = new Double(pc.getValue(Dxf.CODE50)).doubleValue();
                int genflags = Integer.parseInt(pc.getValue(Dxf.CODE71, "0"));
                String fontFilename = pc.getValue(Dxf.CODE3);

                // Extended data of the ACAD application holds the font description.
                String fontdesc = null;
                String temp = pc.getValue(new Integer("1001"), "");
                if (temp.compareToIgnoreCase("ACAD") == 0)
                {
                    fontdesc = pc.getValue(new Integer("1000"), null);
                }

                // A zero height means a variable height; 2.5 is used in its place.
                if (height == 0)
                    height = 2.5;
                doc.addTextStyle(styname,
                                 height,
                                 xfactor,
                                 oblAngle,
                                 flags,
                                 genflags,
                                 fontFilename,
                                 fontdesc);
            }
            break;
        default:
            break;
        } //switch

    }

}
