package com.evvenix.bean;

/**
 * The answer of buying a face package (stageproperty.facepackageexchange).
 */
public class FacePackageExchangeBean extends BaseBean {

}
