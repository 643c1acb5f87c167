/*
 * Wraps a list of RecommendConfig entries with both a getter and a setter, so code can build an
 * instance and assign the list itself.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.RecommendConfig;

import java.util.List;

public class RecommendConfigResponse extends BaseResponse {


    private List<RecommendConfig> recommendConfig;

    public List<RecommendConfig> getRecommendConfig() {
        return recommendConfig;
    }

    public void setRecommendConfig(List<RecommendConfig> recommendConfig) {
        this.recommendConfig = recommendConfig;
    }

}
