package edu.ucla.loni.databases;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Runs one lookup per call and collects the matches in REPLY as tab-separated atlas and structure
 * lines; a lookup that fails sets REPLY to the reason instead.
 */
public class BAMS_Connection{
    public static String REPLY="";
    private BAMS_Connection(){}

    public static void execute(String node_abbr){
	Connection con=null;
	try{
	    Class.forName("com.mysql.jdbc.Driver");

	    String url="jdbc:mysql://db-host.example/brain?"+
		"user=db_user&password=PASSWORD_PLACEHOLDER";
	    con=DriverManager.getConnection(url);
	    String select_list="DISTINCT atlas, structure";
	    String from_list="brain";
	    
	    // the abbreviation is bound as a query parameter
	    String qualification="species = 'mouse' AND abbreviation = ?";
	    String DBquery=
		"SELECT "+select_list+" FROM "+from_list+" WHERE "+
		qualification;
	    PreparedStatement stmt=con.prepareStatement(DBquery);
	    // A null or unmatched abbreviation gives no rows and leaves REPLY unchanged.
	    stmt.setString(1,node_abbr);
	    ResultSet rs=stmt.executeQuery();
	    String atlas;
	    String structure;
	    while(rs.next()){
		atlas=rs.getString("atlas");
		structure=rs.getString("structure");
		// REPLY is never cleared, so a second call appends to the rows of the first.
		REPLY+=atlas+"\t"+structure+"\n";
	    }
	}catch(Exception e){
	    System.out.println("Could not load driver!");
	    e.printStackTrace();
	    // A failed lookup leaves its reason in REPLY, so it is not read as an empty answer.
	    REPLY="Lookup failed: "+e;
	}finally{
	    // closing the connection also closes its statement and result set
	    if(con!=null){
		try{
		    con.close();
		}catch(Exception e){
		    e.printStackTrace();
		}
	    }
	}
    }
}
