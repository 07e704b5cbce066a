package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's class_304 (KeyBinding): presses of its key queue up and are handed out one per method_1436. */
public class class_304 {
    private static final Map<Integer, class_304> BY_KEY = new HashMap<>();

    private int timesPressed;

    /**
     * Keeps only the code; ignores the other arguments.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        BY_KEY.put(code, this);
    }

    /** The keyboard's part: a press of the key with this GLFW code. */
    public static void onKeyPressed(int code) {
        class_304 binding = BY_KEY.get(code);
        if (binding != null) {
            binding.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
