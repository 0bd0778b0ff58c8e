package com.github.zalmefen;

/**
 * A short run of Db against H2's in-memory database: creates a table, inserts two rows and reads
 * them back.
 */
public class Example {
	public static class Item {
		public long id;
		public String name;
	}

	public static void main(String[] args) {
		Db db = Db.from("jdbc:h2:mem:example");
		db.stmt("CREATE TABLE ITEM(ID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR)").execute();
		// execute returns the generated ID, so a fresh database prints 1, then 2.
		System.out.println("inserted key " + db.stmt("INSERT INTO ITEM(NAME) VALUES(?)", "apple").execute());
		System.out.println("inserted key " + db.stmt("INSERT INTO ITEM(NAME) VALUES(?)", "pear").execute());
		System.out.println("count " + db.stmt("SELECT COUNT(*) FROM ITEM").firstOf(int.class));
		Item first = db.stmt("SELECT ID, NAME FROM ITEM WHERE NAME = ?", "pear").firstOf(Item.class);
		// firstOf returns null when nothing matches; "pear" was just inserted, so first is set.
		System.out.println("first " + first.id + " " + first.name);
		for (Item item : db.stmt("SELECT ID, NAME FROM ITEM ORDER BY ID").listOf(Item.class)) {
			System.out.println("row " + item.id + " " + item.name);
		}
		db.close();
	}
}
