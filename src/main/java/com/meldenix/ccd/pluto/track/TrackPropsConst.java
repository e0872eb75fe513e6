/*
 * Names of the properties attached to tracking events, such as page, element, campaign, product,
 * channel and business details. Each value is the exact key string, so changing a value changes
 * the key wherever the constant is used.
 */
package com.meldenix.ccd.pluto.track;

public interface TrackPropsConst {
    String PAGE_NAME = "pageName";
    String ELEMENT_NAME = "elementName";
    String OPERATION_TYPE = "operationType";
    String RESOURCE_ID = "resourceId";
    String CAMPAIGN_GROUP_ID = "campaignGroupID";
    String CAMPAIGN_NAME = "campaignName";
    String CAMPAIGN_GROUP_NAME = "campaignGroupName";
    String PRODUCT_NO = "productNo";
    String ELEMENT_TYPE = "elementType";
    String ELEMENT_POSITION = "elementPosition";
    String CHANNEL = "channel";
    String CUSTOMER_TYPE = "customerType";
    String BUSINESS_TYPE = "businessType";
    String BUSINESS_TITLE = "businessTitle";
    String PAGE_TEMPLATE = "pageTemplate";
    String BUTTON_NAME = "buttonName";
    String ATP_NAME = "atpName";
    String URL = "url";
    String PARENT_PAGE = "parentPage";
}
