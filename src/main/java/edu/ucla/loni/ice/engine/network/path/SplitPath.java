/*
 * Builds one 3D output point from several sub-paths by taking each coordinate from a chosen
 * sub-path. The type constant decides both how many sub-paths exist and which one feeds each axis:
 * two for the six paired types, three for XYZ, ZXY and YZX. setType grows or shrinks the inherited
 * path list before it stores the new type, so the list size matches what _inOutAdvance reads.
 */
package edu.ucla.loni.ice.engine.network.path;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;

public class SplitPath extends ForkedPath
{
	/**
	 * In the paired types, the axes before the underscore come from path 0 and the rest from path
	 * 1, so X_YZ takes x from path 0 and y and z from path 1.
	 */
	public static final int X_YZ = 0;
	public static final int Y_ZX = 1;
	public static final int Z_XY = 2;
	public static final int XY_Z = 3;
	public static final int YZ_X = 4;
	public static final int ZX_Y = 5;
	/**
	 * In the three-path types, the axes come in order from paths 0, 1 and 2.
	 */
	public static final int XYZ  = 6;
	public static final int ZXY  = 7;
	public static final int YZX  = 8;
	
	private int _type;
	
	public SplitPath()
	{			
		this( SplitPath.XYZ );
	}
	
	public SplitPath( int type )
	{
		// The path count goes to super before _setType can reject the type, because Java needs the
		// super call first.
		super( _getNumberOfPaths( type ) );
		
		_setType( type );
	}
	
	public int getType()
	{
		return _type;
	}
	
	public void setType( int type )
	{
		int oldNumber = _getNumberOfPaths( getType() );
		int newNumber = _getNumberOfPaths( type );
		
		// Going from two to three paths appends a path, and going from three to two drops index 2.
		// Paths 0 and 1 stay in place.
		if( oldNumber == 2 && newNumber == 3 )
		{
			_addDefaultPath();
		}
		else if( oldNumber == 3 && newNumber == 2 )
		{
			_paths.remove( 2 );
		}
		
		if( type != getType() )
		{
			_pathHasChanged();
		}
		
		_setType( type );
	}
	
	public Object clone()
	{
		SplitPath splitPath = new SplitPath( _type );
		
		// The new SplitPath already has the right number of paths from its type, so each index is
		// only replaced.
		for( int i = 0; i < getNumberOfPaths(); i++ )
		{
			splitPath.setPath( (InOutPath)getPath( i ).clone(), i );
		}
		
		splitPath.getInputPath().setFixed( getInputPath() );
		splitPath.getOutputPath().setFixed( getOutputPath() );
		
		return splitPath;
	}
	
	protected Point3d _inOutAdvance( Point3d inputPoint, VolumeManager imageVolume )
	{
		Point3d outputPoint = new Point3d( 0, 0, 0 );
		
		// Paths 0 and 1 are advanced for every type, and path 2 only in the three-path branch.
		// Example for XY_Z: path 0 gives (1, 2, 3) and path 1 gives (4, 5, 6), so the result is
		// (1, 2, 6).
		Point3d outputPoint0 = getPath( 0 ).advance( inputPoint, imageVolume );
		Point3d outputPoint1 = getPath( 1 ).advance( inputPoint, imageVolume );
		
		if( _type == X_YZ )
		{
			outputPoint.x = outputPoint0.x;
			outputPoint.y = outputPoint1.y;
			outputPoint.z = outputPoint1.z;
		}
		else if( _type == Y_ZX )
		{
			outputPoint.y = outputPoint0.y;
			outputPoint.z = outputPoint1.z;
			outputPoint.x = outputPoint1.x;
		}
		else if( _type == Z_XY )
		{
			outputPoint.z = outputPoint0.z;
			outputPoint.x = outputPoint1.x;
			outputPoint.y = outputPoint1.y;	
		}
		else if( _type == XY_Z )
		{
			outputPoint.x = outputPoint0.x;
			outputPoint.y = outputPoint0.y;
			outputPoint.z = outputPoint1.z;	
		}
		else if( _type == YZ_X )
		{
			outputPoint.y = outputPoint0.y;
			outputPoint.z = outputPoint0.z;
			outputPoint.x = outputPoint1.x;	
		}
		else if( _type == ZX_Y )
		{
			outputPoint.z = outputPoint0.z;
			outputPoint.x = outputPoint0.x;
			outputPoint.y = outputPoint1.y;	
		}
		else
		{
			Point3d outputPoint2 = getPath( 2 ).advance( inputPoint, imageVolume );
			
			if( _type == XYZ )
			{
				outputPoint.x = outputPoint0.x;
				outputPoint.y = outputPoint1.y;
				outputPoint.z = outputPoint2.z;
			}
			else if( _type == ZXY )
			{
				outputPoint.z = outputPoint0.z;
				outputPoint.x = outputPoint1.x;
				outputPoint.y = outputPoint2.y;
			}
			else if( _type == YZX )
			{
				outputPoint.y = outputPoint0.y;
				outputPoint.z = outputPoint1.z;
				outputPoint.x = outputPoint2.x;
			}
		}		
		
		return outputPoint;
	}
	
	private void _setType( int type )
	{
		// Valid types are the contiguous range 0 to 8.
		if( type < X_YZ || type > YZX )
		{
			throw new IllegalArgumentException( "Undefined type." );
		}
		
		_type = type;
	}
	
	private static int _getNumberOfPaths( int type )
	{
		return  type == XYZ || type == ZXY || type == YZX ? 3 : 2;
	}
}
