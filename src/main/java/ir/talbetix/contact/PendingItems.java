/*
 * One process-wide mutable list of untyped objects, shared through static access.
 */
package ir.talbetix.contact;

import java.util.ArrayList;
import java.util.List;

public class PendingItems {

    public static List<Object> items = new ArrayList<>();
}
