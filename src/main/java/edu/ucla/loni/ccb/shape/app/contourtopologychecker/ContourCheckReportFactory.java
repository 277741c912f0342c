/*
 * Maps a report type to a reporter subclass built with the shared pass, fail and delimiter
 * strings.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

public class ContourCheckReportFactory {

  public ContourCheckReportFactory() {
  }

  public static ContourCheckReport getReporter(ReportTypeEnum type, String passText, String failText, String delimiter) {
    ContourCheckReport report=null;
    // A type matching none of the four branches leaves the report null, and a null type throws
    // NullPointerException at this equals call.
    if(type.equals(ReportTypeEnum.PASSED))
      report=new PassedReporter(passText, failText, delimiter);
    else if(type.equals(ReportTypeEnum.FAILED))
      report=new FailedReporter(passText, failText, delimiter);
    else if(type.equals(ReportTypeEnum.STATUS_ONLY))
      report=new StatusOnlyReporter(passText, failText, delimiter);
    else if(type.equals(ReportTypeEnum.ALL))
      report=new AllReporter(passText, failText, delimiter);
  return report;
  }

}
