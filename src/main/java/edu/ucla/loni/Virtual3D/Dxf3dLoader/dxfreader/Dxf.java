/*
 * Shared constant holder with two int positions, CODE and VALUE, and a set of boxed Integer group
 * codes, each holding the number in its own name. The class has no state or behaviour beyond these
 * static finals.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader;

public class Dxf
{
   /**
    * CODE and VALUE are compile-time int constants, so other classes get their values inlined and
    * must be recompiled if they change.
    */
   public static final int CODE = 0;
   public static final int VALUE = 1;
   
   /**
    * Each Integer is built with new Integer, so it is a separate object from autoboxed or
    * Integer.valueOf results; compare with equals, for example CODE10.equals(Integer.valueOf(10))
    * is true while CODE10 == 10 boxed is false.
    */
   public static final Integer CODE1 = new Integer(1);
   public static final Integer CODE2 = new Integer(2);
   public static final Integer CODE3 = new Integer(3);
   public static final Integer CODE4 = new Integer(4);
   public static final Integer CODE5 = new Integer(5);
   /**
    * Codes are declared in groups by their last digit, 10, 20, 30 then 11, 21, 31 and so on, not
    * in numeric order.
    */
   public static final Integer CODE10 = new Integer(10);
   public static final Integer CODE20 = new Integer(20);
   public static final Integer CODE30 = new Integer(30);
   public static final Integer CODE11 = new Integer(11);
   public static final Integer CODE21 = new Integer(21);
   public static final Integer CODE31 = new Integer(31);
   public static final Integer CODE12 = new Integer(12);
   public static final Integer CODE22 = new Integer(22);
   public static final Integer CODE32 = new Integer(32);
   public static final Integer CODE13 = new Integer(13);
   public static final Integer CODE23 = new Integer(23);
   public static final Integer CODE33 = new Integer(33);
   public static final Integer CODE40 = new Integer(40);
   public static final Integer CODE50 = new Integer(50);
   public static final Integer CODE60 = new Integer(60);
   public static final Integer CODE70 = new Integer(70);
   public static final Integer CODE80 = new Integer(80);
   public static final Integer CODE90 = new Integer(90);
   public static final Integer CODE41 = new Integer(41);
   public static final Integer CODE51 = new Integer(51);
   public static final Integer CODE61 = new Integer(61);
   public static final Integer CODE71 = new Integer(71);
   public static final Integer CODE81 = new Integer(81);
   public static final Integer CODE91 = new Integer(91);
   public static final Integer CODE42 = new Integer(42);
   public static final Integer CODE43 = new Integer(43);
   public static final Integer CODE44 = new Integer(44);
   public static final Integer CODE45 = new Integer(45);
   public static final Integer CODE72 = new Integer(72);
   public static final Integer CODE73 = new Integer(73);
   public static final Integer CODE74 = new Integer(74);
   public static final Integer CODE75 = new Integer(75);
   public static final Integer CODE210 = new Integer(210);
   public static final Integer CODE220 = new Integer(220);
   public static final Integer CODE230 = new Integer(230);
   
   public static final Integer CODE330 = new Integer(330);
   
   
}
