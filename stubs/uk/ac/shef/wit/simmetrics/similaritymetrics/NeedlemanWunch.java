// Stand-in for SimMetrics 1.x (uk.ac.shef.wit.simmetrics) NeedlemanWunch: hands on to
// org.simmetrics (com.github.mpkorstanje:simmetrics-core), which does the same work.
package uk.ac.shef.wit.simmetrics.similaritymetrics;

public class NeedlemanWunch extends AbstractStringMetric {
    private final org.simmetrics.metrics.NeedlemanWunch metric = new org.simmetrics.metrics.NeedlemanWunch();

    @Override
    public float getSimilarity(String string1, String string2) {
        return metric.compare(string1, string2);
    }
}
