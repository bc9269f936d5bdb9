/*
 * Checks that a loop line with no count, closed by endLoop, becomes a RepeatAction of count 1 as
 * the script's first action. readString is overridden to return the JSON, so no file e.json has to
 * exist.
 */
package game.script;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import org.junit.Test;

public class ScriptLoaderTest {

    @Test
    public void aLoopWithoutItsCountRunsOnce() {
        final String json = "{\"event\":[{\"eventID\":\"e\",\"name\":\"n\",\"info\":null,\"script\":[\". loop\",\". endLoop\"]}]}";
        ScriptLoader loader = new ScriptLoader(new FileHandle("e.json") {
            @Override
            public String readString(String charset) {
                return json;
            }
        });
        SequenceAction script = (SequenceAction) loader.getAction("e");
        assertEquals(1, ((RepeatAction) script.getActions().first()).getCount());
    }
}
