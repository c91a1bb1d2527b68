package com.veldenor.calendar.module.interf;

public interface DataInterface {
    /**
     * 选择cid
     * @param cid 选择id
     */
    void setCid(String cid);

    /**
     * 返回更改
     * @param recode 返回值
     */
    void changeBack(String recode);

    /**
     * 删除id
     * @param id 要删除的id
     */
    void deleteID(int id);
}
