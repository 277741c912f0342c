/*
 * Lists the VTK XML dataset kinds, both serial and parallel, each with its root element name, its
 * file extension and a text description. fileType gives the element name, such as PolyData, which
 * other classes write as an element name or compare against a header type.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

public enum VtkXMLFileType {
	IMAGEDATA("ImageData", "vti", "Serial vtkImageData (structured)"), POLYDATA(
			"PolyData", "vtp", "Serial vtkPolyData (unstructured)"), RECTILINEARGRID(
			"RectilinearGrid", "vtr", "Serial vtkRectilinearGrid (structured)"), STRUCTURED_GRID(
			"StructuredGrid", "vts", "Serial vtkStructuredGrid (structured)"), UNSTRUCTURED_GRID(
			"UnstructuredGrid", "vtu", "Serial vtkUnstructuredGrid (unstructured)"), 
			PIMAGEDATA("PImageData", "pvti", "Parallel vtkImageData (structured)"),
			PPOLYDATA("PPolyData", "pvtp", "Parallel vtkPolyData (unstructured)"), 
			PRECTILINEARGRID("PRectilinearGrid", "pvtr", "Parallel vtkRectilinearGrid (structured)"),
			PSTRUCTURED_GRID("PStructuredGrid", "pvts", "Parallel vtkStructuredGrid (structured)"), 
			PUNSTRUCTURED_GRID("PUnstructuredGrid", "pvtu",	"Parallel vtkUnstructuredGrid (unstructured)");

	/**
	 * The name written as the XML element name and matched against the header type attribute.
	 */
	private final String _fileType;
	private final String _fileExtension;
	private final String _id;

	VtkXMLFileType(String fileType, String fileExtension, String id) {
		_fileType = fileType;
		_fileExtension = fileExtension;
		_id = id;
	}

	public String fileType() {
		return _fileType;
	}

	public String fileExtension() {
		return _fileExtension;
	}

	public String id() {
		return _id;
	}
}
