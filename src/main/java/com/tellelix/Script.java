package com.tellelix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The tutorial script that Assets runs step by step in subState 45 (updateScript, advanceScript,
 * handleKeyPressed and renderHud; rewound in enterStage(2)).
 *
 * The script is read once from the text resource "/script.txt" (UTF-8, one step per line) into
 * the first list of steps. Each step line is "type,phase,text": getType and getPhase read the
 * first two fields and getText returns the rest of the line, which may hold further commas. The
 * canvas starts the script at its second line, so the first line is only its title. That second
 * step gets no setup from advanceScript, so it must not be a dialog (1) or wait for a key (2, 8).
 *
 * What the text holds depends on the type:
 * - 1: the dialog lines, separated by ';'. Each dialog line is written like a step line with its
 *   portrait added, "1,0,words,portrait"; getLine is its words and pageFields[page][3] its
 *   portrait, drawn from "/" + portrait + ".png". The words cannot hold ',' or ';'.
 * - 2 and 8: the key the step waits for (num2/up, num4, num5, num6, num8, star), and for type 8
 *   the x and y of the tutorial pointer: "num8,120,230".
 * - 4 and 9: a map name, such as "t_0.m". 6: the question of the confirm dialog.
 * - 19: the scroll direction (0/1 x, 2/3 y), the distance and the step limit (-1 for 10).
 */
public final class Script {
    // The loaded scripts; the canvas runs the first one
    public static Vector scripts = new Vector(0, 1);
    // The step lines of the running script
    public static Vector lines;
    public static int stepIndex;
    // The dialog line shown by a type 1 step, of pageCount lines
    public static int pageIndex;
    public static int pageCount;
    public static String[][] pageFields;
    // Set by nextStep for types 2 and 8, and by nextParams for type 19
    public static int[] position = new int[2];
    public static int[] params = new int[3];
    private static String key;

    static {
        Vector script = new Vector(0, 1);
        try {
            InputStream in = Assets.getResourceStream(Script.class, "/script.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8");
            // One step per line; blank lines and the carriage returns of CR LF files are dropped.
            Vector rows = split(text, '\n');
            for (int i = 0; i < rows.size(); i++) {
                String row = ((String) rows.elementAt(i)).trim();
                if (row.length() > 0) {
                    script.addElement(row);
                }
            }
        } catch (Exception e) {
            System.out.println("Error on load script: " + e);
        }
        scripts.addElement(script);
        lines = script;
    }

    public static int getType() {
        return Integer.parseInt(((String) split(step(), ',').elementAt(0)).trim());
    }

    public static int getPhase() {
        return Integer.parseInt(((String) split(step(), ',').elementAt(1)).trim());
    }

    /**
     * The step line after its type and phase, or "" when it has none.
     */
    public static String getText() {
        String line = step();
        int first = line.indexOf(',');
        int second = line.indexOf(',', first + 1);
        if (first < 0 || second < 0) {
            return "";
        }
        return line.substring(second + 1);
    }

    /**
     * Starts the dialog held in text at its first line.
     */
    public static void setText(String text) {
        Vector dialog = split(text, ';');
        pageCount = dialog.size();
        pageFields = new String[pageCount][];
        for (int i = 0; i < pageCount; i++) {
            Vector fields = split((String) dialog.elementAt(i), ',');
            pageFields[i] = new String[fields.size()];
            fields.copyInto(pageFields[i]);
        }
        pageIndex = 0;
    }

    // The words of the dialog line being shown
    public static String getLine() {
        return pageFields[pageIndex][2];
    }

    /**
     * True when the step waits for the key named, as loaded by nextStep.
     */
    public static boolean waitsForKey(String name) {
        return name.equals(key);
    }

    // Loads the key of a type 2 or 8 step and, when given, the pointer position
    public static void nextStep() {
        Vector fields = split(getText(), ',');
        key = ((String) fields.elementAt(0)).trim();
        if (fields.size() >= 3) {
            position[0] = Integer.parseInt(((String) fields.elementAt(1)).trim());
            position[1] = Integer.parseInt(((String) fields.elementAt(2)).trim());
        }
    }

    // Loads the direction, distance and limit of a type 19 step
    public static void nextParams() {
        Vector fields = split(getText(), ',');
        for (int i = 0; i < params.length; i++) {
            params[i] = Integer.parseInt(((String) fields.elementAt(i)).trim());
        }
    }

    private static String step() {
        return (String) lines.elementAt(stepIndex);
    }

    private static Vector split(String text, char separator) {
        Vector parts = new Vector(0, 1);
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        return parts;
    }
}
