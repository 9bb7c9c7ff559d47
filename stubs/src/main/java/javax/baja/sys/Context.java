// Stand-in for the station host: the context handed to slot calls (facets are one).
package javax.baja.sys;

/** What a call is made under; the stand-in carries facets only. */
public interface Context {

    BFacets getFacets();
}
