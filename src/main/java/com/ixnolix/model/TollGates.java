/*
 * Public string fields describing one toll gate, plus a region flag that starts false.
 */
package com.ixnolix.model;

public class TollGates {
    public String id_toll,serviceid,toll_gate_name,toll_status,description,base_fare,special_rules,exceptional_times;
    public String boarder_point_1,boarder_point_2,boarder_point_3,boarder_point_4;
    public boolean isInTollGateRegion = false;
}
