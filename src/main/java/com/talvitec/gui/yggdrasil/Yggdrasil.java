package com.talvitec.gui.yggdrasil;

import com.talvitec.gui.SystemInspector;

import editor.CoverageStatistics;
import editor.GenerateAction;
import editor.OutputAction;
import editor.SelectOutputAction;
import editor.SystemObserver;
import editor.TestGenerator;
import editor.TraceMouseListener;
import editor.TraceResult;
import editor.TraceSelectionListener;

/** This is Yggdrasil's panel in the front end of Yggdrasil.
 * It inherits from InspectorDialog.
*/

public class Yggdrasil extends editor.InspectorDialog
{

	
	private SystemInspector inspector; //this the entire TALVITEC inspector.
	public editor.ModeHolder system; //this is the TALVITEC system for which we are to generate traces.
	
	private javax.swing.JList traces; //this is the JList containing all the traces generated.
	public javax.swing.JCheckBox doQuery; //query switch in dialog.
	public javax.swing.JCheckBox doDepth;//depth switch in dialog.
	public javax.swing.JCheckBox doSingle; //single-steps switch in dialog.
	private javax.swing.JTextArea covStatistics; //this is TextArea used for coverage statistics
	public javax.swing.JTextField depth; //this is the depth of a symbolic trace.
	private javax.swing.JTextField outputLocation; //here we can choose where to write our traces.
	public javax.swing.DefaultListModel traceModel = new javax.swing.DefaultListModel();
	private com.talvitec.gui.simulator.symbolic.SymbolicSimulator simulator;
        public TestGenerator testGenerator;

	
	/**Here we store the total coverage of all traces generated.*/
	private CoverageStatistics totalModelCoverage;
	
	
	
	public javax.swing.AbstractAction generateAction = new GenerateAction(this);
	public javax.swing.AbstractAction selectOutputLocation = new SelectOutputAction(this);
	public javax.swing.AbstractAction outputAction = new OutputAction(this);
	
	//constants:
	private static final String DEFAULT_DIR = "testcases";
	private static final String outputFile = "testcase";
	

	

	/** Loads up an XML-file containing a layout for this panel.*/
	public Yggdrasil(SystemInspector inspector, editor.ModeHolder system,com.talvitec.gui.simulator.symbolic.SymbolicSimulator simulator) {
		super();
		this.inspector = inspector;
		this.system = system;
		this.simulator = simulator;
		
		this.testGenerator = new TestGenerator(inspector, system, this);
		
		// This must run before outputLocation, traces and covStatistics are used below, since this
		// class never assigns those fields itself.
		editor.TemplateLoader loader = new editor.TemplateLoader(this);
		loader.insert("xml/yggdrasil.xml", this);
		
		java.io.File dir = new java.io.File(DEFAULT_DIR);
		// The path is relative, so the default resolves against the working directory: working
		// directory W gives W/testcases.
		this.outputLocation.setText(dir.getAbsolutePath());
		
		
		
		//sets up the Tracelist containing all traces
		traces.setModel(traceModel);
		traces.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		traces.addListSelectionListener(new TraceSelectionListener(this));
		traces.addMouseListener(new TraceMouseListener(this));
		
		//registers an observer on the system.
		this.system.addObserver(new SystemObserver(this));
		
		this.clearStatistics();
	}
	
	private void clearStatistics(){
		this.covStatistics.setText("");
	}
	
	/**Clears and regenerates the Yggdrasil-traces.*/
	public void restart(){
		// The list and the statistics are emptied before the generator starts, so old entries are
		// gone before generation begins.
		traceModel.clear();
		clearStatistics();
		testGenerator.begin(system);
	}
	/**Adds the labels of the given trace entries to traceModel.
	 * @param newTraces All entries in this list must be instances of editor.TraceEntry!
	 */
	public void addTraces(java.util.ArrayList newTraces){
		// Labels are appended in list order. A non-TraceEntry element throws ClassCastException
		// partway through, and the labels added before it stay in the list.
		for (java.util.Iterator i = newTraces.iterator(); i.hasNext(); )
		  {
			editor.TraceEntry entry = (editor.TraceEntry) i.next();

			if(entry.useAltLabel) traceModel.addElement(entry.altLabel);
			else traceModel.addElement(entry.label);
		  }
	}
	
	
	public static void showCoverage(final Yggdrasil panel, final int row){
		
		// row must be a valid index of traceModel, or get throws ArrayIndexOutOfBoundsException.
		Object entry = panel.traceModel.get(row);

		
		// Only a TraceResult carries its own coverage. The total row is recognised by its text
		// prefix, and every other row blanks the area.
		if (entry instanceof TraceResult){
			TraceResult result = (TraceResult) entry;
			panel.covStatistics.setText(result.coverage.format());
		}
		else if (entry instanceof String) {
			String string = (String) entry;
			// The prefix must match the total row's label exactly, trailing space included.
			if (string.startsWith("Total Coverage: ")){
				panel.covStatistics.setText(panel.testGenerator.totalCoverage.format());
			} else{
				panel.covStatistics.setText("");
			}
		}
		else{
			panel.covStatistics.setText("");
		}

	}
	public static void simulateTrace(final Yggdrasil panel, final int row){
		
		Object entry = panel.traceModel.get(row);
		
		// Rows that are not a TraceResult have no trace to load and are ignored.
		if (entry instanceof TraceResult){
			TraceResult result = (TraceResult) entry;
			panel.simulator.loadTrace(result.trace, result.startIndex);
		}
		
	}
	public static void regenerate(Yggdrasil panel){
		panel.restart();
	}
	
	public static void chooseOutputLocation(Yggdrasil panel){
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(panel.outputLocation.getText());
		chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY); 
		int returnValue = chooser.showOpenDialog(panel);
		if (returnValue == javax.swing.JFileChooser.APPROVE_OPTION) {
			panel.outputLocation.setText(chooser.getSelectedFile().getAbsolutePath());
		}
		
	}
	/**
	 * Returns the directory path, or null after telling the user why, so callers must check for
	 * null.
	 */
	public static String getOutputDirectory(Yggdrasil panel){
		String outputFile = panel.outputLocation.getText();
		java.io.File file = new java.io.File(outputFile);
		
		if (!file.exists()){
			// mkdir creates only the last path element, so a missing parent directory makes this
			// fail and return null.
			boolean result = file.mkdir();
			if (!result){
				javax.swing.JOptionPane.showMessageDialog(panel, "Unable to create output directory for testcases: " + outputFile);
				return null;
			}
		}
		// Covers a path that already exists as a plain file.
		if (!file.isDirectory()){
			javax.swing.JOptionPane.showMessageDialog(panel, "Unable to create output directory for testcases: " + outputFile
					+ "\nExists but is not a directory!");	
			return null;
		}
		
		
		return outputFile;
		
	}
	public static TestGenerator getTestGenerator(Yggdrasil panel){
		return panel.testGenerator;
	}
	
}
