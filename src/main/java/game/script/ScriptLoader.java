package game.script;

import app.game.FileUtils;
import app.game.ResourcePath;
import w1.l_2;
import w1.m_2;
import w1.t_2;

/**
 * Parses the events from the source text and builds an event's action tree only when getAction is
 * called.
 */
public class ScriptLoader {

    private t_2<String, ScriptEvent> actionsById = new t_2<>();

    public ScriptLoader(a1.a_2 source) {
        loadFromSource(source);
    }

    private void loadEvents(String ascii) {
        l_2 parser = new l_2();
        m_2 root = parser.q(ascii);

        m_2 events = root.u("event");
        for (int i = 0; i < events.o; i++) {
            m_2 event = events.t(i);

            w1.a_2<String> vec = new w1.a_2<>();
            String eventID = event.C("eventID");
            String eventName = event.C("name");
            String eventArgs = event.C("info");
            vec.e(eventID);
            vec.e(eventName);
            vec.e(eventArgs);

            String[] lines = FileUtils.toStringArray(event.u("script"));
            String[] argPairs = FileUtils.split(eventArgs, ",");

            // Substitute each "key=value" pair from the event info into the command arguments
            if (argPairs != null) {
                for (int i2 = 0; i2 < lines.length; i2++) {
                    String[] pars = splitCommand(lines[i2]);
                    // A line without an argument group is left unchanged.
                    if (pars.length < 2) {
                        continue;
                    }
                    for (int i3 = 0; i3 < argPairs.length; i3++) {
                        String[] pairs = FileUtils.split(argPairs[i3], "=");
                        // replaceAll treats the key as a regex, and `$` and `\` in the value are
                        // special. Pairs apply in order, so a later key can match an earlier
                        // replacement. A pair without "=" throws.
                        pars[1] = pars[1].replaceAll(pairs[0], pairs[1]);
                    }
                    // The ". " prefix is there because splitCommand drops the first character.
                    // Only the command and its first argument group are kept, which is all
                    // parseAction reads.
                    lines[i2] = ". " + pars[0] + " " + pars[1];
                }
            }

            String[] args = (String[]) vec.C(String.class);
            ScriptEvent scr = new ScriptEvent(args, lines);
            actionsById.u(eventID, scr);
        }
    }

    private void loadFromSource(a1.a_2 source) {
        String s = ResourcePath.readString(source);
        loadEvents(s);
    }

    /**
     * Drops the leading marker character, then splits on spaces. For example, ". moveTo 1,2,0.5,0"
     * gives ["moveTo", "1,2,0.5,0"]. An empty line throws.
     */
    public static String[] splitCommand(String line) {
        String subline = line.substring(1, line.length()).trim();
        String[] pars = FileUtils.split(subline, " ");
        return pars;
    }

    public s1.a_2 getAction(String name) {
        ScriptEvent event = actionsById.n(name);
        if (event == null) {
            return null;
        }

        // 0x80000000 (Integer.MIN_VALUE) marks a top-level call, which resets cursor.
        return buildActions(event.lines, 0x80000000);
    }

    /**
     * Shared by all loaders, so buildActions is neither reentrant nor thread-safe.
     */
    private static int cursor;

    // Builds a sequence from the lines starting at cursor, recursing into nested blocks
    private static s1.a_2 buildActions(String[] script, int endWord) {
        if (endWord == 0x80000000) {
            cursor = 0;
        }
        w1.a_2<s1.a_2> actions = new w1.a_2<>();

        while (cursor < script.length) {
            s1.a_2 nextAction;
            String[] words = splitCommand(script[cursor]);

            if (words[0].equals("loop")) {
                cursor++;

                // The loop count defaults to 1. Text that is not an integer but parses as true
                // gives -1.
                int limit = 1;
                try {
                    limit = Integer.parseInt(words[1]);
                } catch (Exception e) {
                    if (Boolean.parseBoolean(words[1])) {
                        limit = -1;
                    }
                }
                nextAction = buildActions(script, limit);
            } else if (words[0].equals("{") || words[0].equals("sync")) {
                cursor++;
                // The closing word, not the opener, decides the kind: "}" and "endSync" build
                // different actions.
                nextAction = buildActions(script, 0);
            } else if (words[0].equals("endLoop")) {
                cursor++;
                return t1.a_2.t(endWord, t1.a_2.G((s1.a_2[]) actions.C(s1.a_2.class)));
            } else if (words[0].equals("}")) {
                cursor++;
                return t1.a_2.G((s1.a_2[]) actions.C(s1.a_2.class));
            } else if (words[0].equals("endSync")) {
                cursor++;
                return t1.a_2.r((s1.a_2[]) actions.C(s1.a_2.class));
            } else {
                cursor++;
                s1.a_2 parallelAction = ScriptActions.parseAction(words);
                if (parallelAction == null) {
                    // Unknown commands are skipped.
                    continue;
                }
                nextAction = parallelAction;
            }

            actions.e(nextAction);
        }

        // If the script ends without a closing word, the actions collected so far are returned.
        return t1.a_2.G((s1.a_2[]) actions.C(s1.a_2.class));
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
