/*
 * Loads scripted events from a JSON text file and, on request, turns one event's script lines into
 * a single nested scene2d Action. Each entry under "event" is stored by its eventID. The "info"
 * key=value pairs of an entry are substituted into the argument text of each line, which is then
 * rewritten as ". command args". getAction walks the lines with a static cursor: loop/endLoop
 * builds a repeat, and { or sync opens a block closed by } as a sequence or endSync as a parallel.
 * Any other line goes to ScriptActions.parseAction.
 */
package game.script;

import app.game.FileUtils;
import app.game.ResourcePath;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

public class ScriptLoader {

    /**
     * An event with an eventID already seen replaces the earlier one.
     */
    private ObjectMap<String, ScriptEvent> actionsById = new ObjectMap<>();

    public ScriptLoader(FileHandle source) {
        loadFromSource(source);
    }

    private void loadEvents(String json) {
        JsonReader parser = new JsonReader();
        JsonValue root = parser.parse(json);

        JsonValue events = root.get("event");
        for (int i = 0; i < events.size; i++) {
            JsonValue event = events.get(i);

            Array<String> vec = new Array<>();
            String eventID = event.getString("eventID");
            String eventName = event.getString("name");
            String eventArgs = event.getString("info");
            vec.add(eventID);
            vec.add(eventName);
            vec.add(eventArgs);

            String[] lines = event.get("script").asStringArray();
            String[] argPairs = FileUtils.split(eventArgs, ",");

            // Substitute each "key=value" pair from the event info into the command arguments
            if (argPairs != null) {
                for (int i2 = 0; i2 < lines.length; i2++) {
                    String[] pars = splitCommand(lines[i2]);
                    // Lines with only a command word and no argument text are kept unchanged.
                    if (pars.length < 2) {
                        continue;
                    }
                    for (int i3 = 0; i3 < argPairs.length; i3++) {
                        String[] pairs = FileUtils.split(argPairs[i3], "=");
                        // The key and value are taken as plain text. Pairs apply in order, so a
                        // later key can match an earlier replacement. A pair without a value
                        // substitutes empty text.
                        pars[1] = pars[1].replace(pairs[0], pairs.length > 1 ? pairs[1] : "");
                    }
                    // The ". " prefix lets splitCommand, which drops the first character, recover
                    // the command and arguments, for example with "X=10" the line "#moveBy
                    // X,0,1,0" becomes ". moveBy 10,0,1,0". Words after the second are dropped.
                    lines[i2] = ". " + pars[0] + " " + pars[1];
                }
            }

            String[] args = vec.toArray(String.class);
            ScriptEvent scriptEvent = new ScriptEvent(args, lines);
            actionsById.put(eventID, scriptEvent);
        }
    }

    private void loadFromSource(FileHandle source) {
        String s = ResourcePath.readString(source);
        loadEvents(s);
    }

    public static String[] splitCommand(String line) {
        // The first character is dropped whatever it is, so ". delay 1" splits into "delay" and
        // "1".
        String subline = line.substring(1, line.length()).trim();
        return FileUtils.split(subline, " ");
    }

    public Action getAction(String name) {
        ScriptEvent event = actionsById.get(name);
        if (event == null) {
            return null;
        }

        // Integer.MIN_VALUE marks a top-level call, which resets cursor.
        return buildActions(event.lines, Integer.MIN_VALUE);
    }

    /**
     * Static and shared by all loaders, so only one buildActions walk may run at a time.
     */
    private static int cursor;

    // Builds a sequence from the lines starting at cursor, recursing into nested blocks
    private static Action buildActions(String[] script, int endWord) {
        // endWord is the repeat count for a loop block, 0 for a { or sync block, and
        // Integer.MIN_VALUE for the top-level call.
        if (endWord == Integer.MIN_VALUE) {
            cursor = 0;
        }
        Array<Action> actions = new Array<>();

        while (cursor < script.length) {
            Action nextAction;
            String[] words = splitCommand(script[cursor]);

            if (words[0].equals("loop")) {
                cursor++;

                // A numeric argument is the repeat count and "true" gives -1, which libGDX repeat
                // treats as forever. A missing or other argument leaves 1, since the index error
                // is caught too.
                int limit = 1;
                try {
                    limit = Integer.parseInt(words[1]);
                } catch (Exception e) {
                    if (words.length > 1 && Boolean.parseBoolean(words[1])) {
                        limit = -1;
                    }
                }
                nextAction = buildActions(script, limit);
            } else if (words[0].equals("{") || words[0].equals("sync")) {
                cursor++;
                nextAction = buildActions(script, 0);
            } else if (words[0].equals("endLoop")) {
                cursor++;
                // For example "loop 3", two commands and then "endLoop" repeat those two commands
                // three times in order.
                return Actions.repeat(endWord, Actions.sequence(actions.toArray(Action.class)));
            } else if (words[0].equals("}")) {
                cursor++;
                // The closing word alone decides the block kind, so "{" ended by endSync still
                // gives a parallel.
                return Actions.sequence(actions.toArray(Action.class));
            } else if (words[0].equals("endSync")) {
                cursor++;
                return Actions.parallel(actions.toArray(Action.class));
            } else {
                cursor++;
                Action parsed = ScriptActions.parseAction(words);
                if (parsed == null) {
                    // Unknown commands produce no action and are skipped.
                    continue;
                }
                nextAction = parsed;
            }

            actions.add(nextAction);
        }

        // Reached at the top level, or when a block has no closing word before the script ends, in
        // which case it becomes a plain sequence.
        return Actions.sequence(actions.toArray(Action.class));
    }

    class ScriptEvent {

        String[] args;
        String[] lines;

        public ScriptEvent(String[] args, String[] lines) {
            this.args = args;
            this.lines = lines;
        }
    }
}
