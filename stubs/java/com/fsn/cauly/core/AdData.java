// Stand-in for the Cauly ad SDK's (no registry serves it) description of a received ad, with the fields the
// in-tree web bridge reads.
package com.fsn.cauly.core;

public class AdData {
    public String adType;
    public String position;
    public String recognizeInfo;
}
