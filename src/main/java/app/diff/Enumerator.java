/*
 * Interns objects into dense ints through a HashMap that only grows for the instance's life, so
 * numbers stay consistent across every call on one instance.
 */
package app.diff;

import java.util.HashMap;

/**
 * Gives each distinct object a number, equal objects the same one, so that object sequences can
 * be diffed as int sequences. Null is 0; numbers start at 1.
 */
public final class Enumerator {
    private final HashMap<Object, Integer> numbers;
    private int nextNumber = 1;

    public Enumerator(int expectedCapacity) {
        numbers = new HashMap<>(expectedCapacity);
    }

    /** Numbers objects[startShift .. length - endCut). */
    public int[] enumerate(Object[] objects, int startShift, int endCut) {
        // The result length is objects.length - startShift - endCut; for example, 10 objects with
        // a shift of 2 and a cut of 3 give 5 numbers, for indices 2 to 6.
        int[] indices = new int[objects.length - startShift - endCut];
        for (int i = startShift; i < objects.length - endCut; i++) {
            indices[i - startShift] = enumerate(objects[i]);
        }
        return indices;
    }

    public int enumerate(Object object) {
        if (object == null) {
            return 0;
        }
        Integer number = numbers.get(object);
        // Lookup goes through equals and hashCode, so two distinct but equal strings get the same
        // number.
        if (number == null) {
            number = nextNumber++;
            numbers.put(object, number);
        }
        return number;
    }
}
