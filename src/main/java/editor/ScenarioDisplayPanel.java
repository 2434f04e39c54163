package editor;

import com.talvitec.model.Translator;

/** The scenario (an LSC template) shown beside the processes. */
public class ScenarioDisplayPanel extends ProcessDisplayPanel {
    public ScenarioDisplayPanel(SimulatorBase simulator, String name, Translator translator) {
        super(simulator, name, translator);
    }
}
