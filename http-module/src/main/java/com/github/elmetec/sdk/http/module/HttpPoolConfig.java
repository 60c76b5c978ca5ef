/*
 * Holds two connection limits, one per route and one overall, as a mutable bean whose equality,
 * hash and text form all use just those two ints.
 */
package com.github.elmetec.sdk.http.module;

public class HttpPoolConfig {

    /**
     * Both limits stay 0 until set, and the setters store any int unchanged.
     */
    private int maxConnPerRoute;

    private int maxConnTotal;

    public int getMaxConnPerRoute() {
        return this.maxConnPerRoute;
    }

    public int getMaxConnTotal() {
        return this.maxConnTotal;
    }

    public void setMaxConnPerRoute(int maxConnPerRoute) {
        this.maxConnPerRoute = maxConnPerRoute;
    }

    public void setMaxConnTotal(int maxConnTotal) {
        this.maxConnTotal = maxConnTotal;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HttpPoolConfig)) return false;
        HttpPoolConfig other = (HttpPoolConfig) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual(this)) return false;
        if (this.getMaxConnPerRoute() != other.getMaxConnPerRoute()) return false;
        if (this.getMaxConnTotal() != other.getMaxConnTotal()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof HttpPoolConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // For example, per-route 2 and total 10 give (1*59+2)*59+10 = 3609.
        result = result * PRIME + this.getMaxConnPerRoute();
        result = result * PRIME + this.getMaxConnTotal();
        return result;
    }

    @Override
    public String toString() {
        return "HttpPoolConfig(maxConnPerRoute=" + this.getMaxConnPerRoute() + ", maxConnTotal=" + this.getMaxConnTotal() + ")";
    }
}
