// Stand-in for SimMetrics 1.x (uk.ac.shef.wit.simmetrics), which no registry serves.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

/**
 * A string similarity measure: 1 for identical strings, down to 0.
 */
public abstract class AbstractStringMetric {
    public abstract float getSimilarity(String string1, String string2);
}
