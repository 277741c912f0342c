/*
 * Picks a Decoder for an input by asking each loaded plugin whether it can handle it. The static
 * block loads plugin classes from one package directory and instantiates each with its no-argument
 * constructor. createDecoder returns the decoder of the first plugin whose canDecode accepts the
 * input. That order follows the Hashtable enumeration, so no plugin has a fixed priority when
 * several accept.
 */
package edu.ucla.loni.LOVE;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DecoderFactory
{
    private static Vector _decoderPlugins;

    static {
        Hashtable decoderPlugins =
            PluginLoader.loadDirectory("edu.ucla.loni.LOVE.plugins.decoders");
        _decoderPlugins = new Vector();
        try
        {
            Enumeration myEnum = decoderPlugins.elements();
            while(myEnum.hasMoreElements())
            {
                Class pluginClass = (Class) myEnum.nextElement();
                // If one instantiation throws, the loop ends and the plugins not yet enumerated
                // are never added.
                _decoderPlugins.add(pluginClass.newInstance());
            }
        }
        catch(Exception e)
        {
            System.out.println("Error creating decoder plugins");
            e.printStackTrace();
        }
    }

    /**
     * An object that is tested and the appropriate Decoder instantiated.
     * For now, assume "input" is a String that represents a filename
     * Later on this can be used for more complex objects
     */
    public static Decoder createDecoder(Object input)
    {
        Enumeration myEnum = _decoderPlugins.elements();
        while(myEnum.hasMoreElements())
        {
            // Any loaded object that is not a DecoderPlugin makes this cast throw.
            DecoderPlugin decoderPlugin = (DecoderPlugin) myEnum.nextElement();
            if(decoderPlugin.canDecode(input))
            {
                return decoderPlugin.createDecoder();
            }
        }
        System.out.println("" + input + " is not recognized by any plug-ins of LOVE");
        // Callers must check for null, as main does.
        return null;
    }

    public static void main(String[] args)
    {
        // Needs one argument; with none, args[0] throws.
        String fileName = args[0];
        Decoder decoder = createDecoder(fileName);
        if(decoder == null)
        {
            System.out.println("Unable to decode: " + fileName);
        }
        else
        {
            System.out.println(decoder);
        }
    }
}
