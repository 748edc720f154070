/*
 * Declares six sample settings in three groups with their defaults. Each Item field adds itself to
 * the inherited map as the object is built, so declaration order is the printed order.
 */
package com.norrolix.common.util;

class SimpleConfig extends CommonConfig{

	
	SimpleConfig() {
		super();
	}
	
	public Item<?> interactive_freq=new Item<Integer>(this, "general", "interactive_freq", 100, null, null, null, true, "communicate frequency");
	public Item<?> instruction_threshold=new Item<Integer>(this, "general", "instruction_threshold", 100, null, null, null, true, "threshold to continue send instruction");
	public Item<?> stat_enable=new Item<Boolean>(this, "stat", "stat_enable", true, null, null, null, true, "whether enable statistic");
	public Item<?> sql_cache_size=new Item<Integer>(this, "stat", "sql_cache_size", 100, null, null, null, true, "sql cache size, used for frequency SQL and slow sql statistics");
	/**
	 * Uses the five-argument Item constructor, so the item is nullable and has no bounds or
	 * allowed values. When set from text it needs the bracketed list form, and 07 is an octal
	 * literal equal to 7.
	 */
	public Item<int[]> gather_db_info_freq=new Item<int[]>(this, "gather", "gather_db_info_freq", new int[]{  60000, 2020, 07, 14, 17, 10, 30  }, "database information gather frequence");
	public Item<int[]> gather_db_stat_freq=new Item<int[]>(this, "gather", "gather_db_stat_freq", new int[]{  60000, 0, 0, 0, 0, 0, 0  }, "database information gather frequence");

}
