package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of vip.experience: the seconds of VIP trial the user has left.
 */
public class VipExperienceBean extends BaseBean {
    private VipExperienceData data;

    public VipExperienceData getData() {
        return data;
    }

    public void setData(VipExperienceData data) {
        this.data = data;
    }

    public static class VipExperienceData {
        /**
         * These are seconds. The field is an int, so it reads 0 when the answer leaves it out.
         */
        private int experience_time;

        public int getExperience_time() {
            return experience_time;
        }

        public void setExperience_time(int experience_time) {
            this.experience_time = experience_time;
        }
    }
}
