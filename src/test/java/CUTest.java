/*
 * Tests the control unit one step at a time: each case writes instructions into the ten cells of a
 * CU's arena, pushes one task address onto an IntQueue, calls exec once, and then checks both the
 * cells it changed and the addresses left in the queue. setUp gives every test method a new CU(10)
 * and an empty queue. Cases that need clean memory partway through a method build another CU(10)
 * but reuse the same queue, which is why each step clears it first. The expected values pin down
 * the rules the unit must keep: addresses wrap modulo ten, indirect and predecrement operands are
 * resolved relative to the cell they pass through, and a task that runs DAT leaves nothing in the
 * queue.
 */
import junit.framework.TestCase;

/**
 * tests the MARS Control Unit
 */
public class CUTest extends TestCase {

  /** CU to test */
  CU cu  = null;
  /** and its queue of tasks */
  IntQueue  queue = null;

  /**
   * Passes the test method name to TestCase, the JUnit 3 way of building one instance per test
   * method.
   */
  public CUTest(String name) { super(name); }

  /**
   * Runs before every test method, so each one starts with a ten-cell arena and an empty queue;
   * cells the tests never set are expected to read as DAT with two direct zero operands, which
   * assertEmpty relies on.
   */
  protected void setUp() {
    // The 10 must match the loop bound hard-coded in assertEmpty and the modulo-ten wrap the jump
    // tests expect, e.g. a JMP of 22 from cell 0 landing on cell 2.
    cu = new CU(10);
    queue = new IntQueue();
  }

  /**
   * Compares a cell field by field, in this order: opcode, then operand A's modifier and value,
   * then operand B's; it reads the cell's fields directly, so it sees whatever exec left in place.
   */
  private void assertEquals(Instruction ir, Opcode oc,
                            Modifier mA, int valA,
			    Modifier mB, int valB) {
    assertEquals(ir.opcode, oc);
    assertEquals(ir.opA.modifier, mA);
    assertEquals(ir.opA.value, valA);
    assertEquals(ir.opB.modifier, mB);
    assertEquals(ir.opB.value, valB);
  }

  /**
   * Fails if any cell whose index is not in notEmptyValues differs from DAT with two direct zero
   * operands, which catches writes that land in the wrong cell. Duplicates in the list are
   * harmless, and an empty list checks all ten cells.
   */
  private void assertEmpty(int notEmptyValues[]) {
    boolean isNotEmpty;
    for (int i=0; i<10; ++i) {
      // Reset for each cell; without it, one match would exempt every later cell as well.
      isNotEmpty = false;
      for (int j=0; j<notEmptyValues.length; ++j) {
        if (i == notEmptyValues[j])
          isNotEmpty = true;
      }
      if (!isNotEmpty)
        assertEquals(cu.arena.getInstr(i), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 0);
      
    }
  }

  /**
   * A MOV whose A operand is immediate writes only that number, not a whole instruction.
   */
  public void testIMM()
  {
    // MOV #1, $1 at cell 1 writes the value 1 into the B field of cell 1+1=2, while that cell's
    // opcode and A field stay DAT and 0.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.MOV, new Operand(Modifier.IMM, 1), new Operand(Modifier.DIR, 1)));
    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 1);
  }
  
  public void testIND()
  {
    // MOV #1, @-2 at cell 2: the B operand first reaches cell 2-2=0, whose B field -3 is added to
    // that cell's address, giving 0-3=-3, which wraps to cell 7.
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.MOV, new Operand(Modifier.IMM, 1), new Operand(Modifier.IND, -2)));
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, -3)));
    // Confirms that the setup touched only cells 0 and 2, so a change to cell 7 can only come from
    // exec.
    assertEmpty(new int[] {0, 2});
    queue.clear();
    queue.push(2);
    cu.exec(0, queue);
    assertEquals(cu.arena.getInstr(7), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 1);
    // After exec, cell 7 is the only extra cell allowed to differ from the empty instruction.
    assertEmpty(new int[] {0, 2, 7});
  }
  
  public void testDIR()
  {
    // MOV #1, $2 at cell 1 writes 1 into the B field of cell 3.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.MOV, new Operand(Modifier.IMM, 1), new Operand(Modifier.DIR, 2)));
    assertEmpty(new int[] {1});
    queue.clear();
    queue.push(1);
    cu.exec(999, queue);
    // An instruction that does not jump sends the task on to the next cell, 1+1=2.
    assertEquals(2, queue.pop().intValue());
    assertEmpty(new int[] {1, 3});
    assertEquals(cu.arena.getInstr(3), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 1);
    
    // A fresh CU resets every cell; the queue is reused, hence the clear below.
    cu = new CU(10);
    // MOV #3, $5 at cell 5 targets 5+5=10, which wraps to cell 0, and the next address is 6; cell
    // 5 itself must stay as it was.
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.MOV, new Operand(Modifier.IMM, 3), new Operand(Modifier.DIR, 5)));
    assertEmpty(new int[] {5});
    queue.clear();
    queue.push(5);
    cu.exec(0, queue);
    assertEquals(6, queue.pop().intValue());
    assertEmpty(new int[] {0, 5});
    assertEquals(cu.arena.getInstr(0), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 3);
    assertEquals(cu.arena.getInstr(5), Opcode.MOV, Modifier.IMM, 3, Modifier.DIR, 5);
   
  }
  
  public void testADD()
  {
    // ADD #3, @4 at cell 1: the B operand goes through cell 1+4=5, whose B field 5 gives 5+5=10,
    // wrapping to cell 0; the immediate 3 is added to cell 0's B field, 0+3=3, and the task moves
    // on to 2.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.ADD, new Operand(Modifier.IMM, 3), new Operand(Modifier.IND, 4)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 1), new Operand(Modifier.DIR, 5)));
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));
    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEmpty (new int[] { 0, 1, 5 });
    
    assertEquals(cu.arena.getInstr(0), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 3);
    assertEquals(2, queue.pop().intValue());
    
    cu = new CU(10);
    // ADD $3, <3 at cell 2: the predecrement lowers cell 5's B field from 7 to 6 and targets
    // 5+6=11, i.e. cell 1. The direct A source is also cell 5, so both fields are added: A becomes
    // 1+5=6 and B becomes 0+6=6. That second 6 shows the decrement happens before the source is
    // read.
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.ADD, new Operand(Modifier.DIR, 3), new Operand(Modifier.PRE, 3)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 5), new Operand(Modifier.DIR, 7)));
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 1), new Operand(Modifier.DIR, 0)));
    queue.clear();
    queue.push(2);
    cu.exec(0, queue);
    assertEmpty(new int[] { 1, 2, 5 });
    assertEquals(cu.arena.getInstr(5), Opcode.DAT, Modifier.DIR, 5, Modifier.DIR, 6);
    assertEquals(cu.arena.getInstr(1), Opcode.DAT, Modifier.DIR, 6, Modifier.DIR, 6);
    assertEquals(3, queue.pop().intValue());
  }
  
  public void testSUB()
  {
    // Same addressing as the ADD case, with target cell 0. Its B field becomes 0-3=-3, so
    // subtraction takes the A value away from the target's value.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.SUB, new Operand(Modifier.IMM, 3), new Operand(Modifier.IND, 4)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 1), new Operand(Modifier.DIR, 5)));
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));
    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEmpty (new int[] { 0, 1, 5 });
    assertEquals(cu.arena.getInstr(0), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, -3);
    assertEquals(2, queue.pop().intValue());
    
    cu = new CU(10);
    // SUB $3, <3 at cell 2: cell 5's B field drops from 7 to 6 and the target is 5+6=11, cell 1.
    // Cell 1 starts as the empty instruction, so its fields become 0-5=-5 and 0-6=-6.
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.SUB, new Operand(Modifier.DIR, 3), new Operand(Modifier.PRE, 3)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 5), new Operand(Modifier.DIR, 7)));
    // No operand in this trace reaches cell 0; it is only excluded from the empty check below.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 1), new Operand(Modifier.DIR, 0)));
    queue.clear();
    queue.push(2);
    cu.exec(0, queue);
    assertEmpty(new int[] { 0, 1, 2, 5 });
    assertEquals(cu.arena.getInstr(5), Opcode.DAT, Modifier.DIR, 5, Modifier.DIR, 6);
    assertEquals(cu.arena.getInstr(1), Opcode.DAT, Modifier.DIR, -5, Modifier.DIR, -6);
    assertEquals(3, queue.pop().intValue());
  }
  
  public void testJMZ()
  {
    // JMZ $3, @2 at cell 8: the B operand goes through cell 8+2=10, i.e. cell 0, whose B field -4
    // gives 0-4=-4, wrapping to cell 6. Cell 6's B field is 0, so the jump is taken to 8+3=11,
    // which wraps to 1.
    cu.arena.getInstr(8).beLike(new Instruction(Opcode.JMZ, new Operand(Modifier.DIR, 3), new Operand(Modifier.IND, 2)));
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, -4)));
    queue.clear();
    queue.push(8);
    cu.exec(0, queue);
    assertEquals(1, queue.pop().intValue());
    assertEmpty(new int[] { 0, 8 });
  }
  
  public void testCMP()
  {
    // CMP #3, <5 at cell 1: cell 6's B field drops from 5 to 4, and the B operand lands on 6+4=10,
    // cell 0. Cell 0's B field 3 equals the immediate 3, so the next cell is skipped and the task
    // continues at 3.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.CMP, new Operand(Modifier.IMM, 3), new Operand(Modifier.PRE, 5)));
    cu.arena.getInstr(6).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 5)));
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 3)));
    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEmpty (new int[] { 0, 1, 6 });
    assertEquals(cu.arena.getInstr(6), Opcode.DAT, Modifier.DIR, 0, Modifier.DIR, 4);
    assertEquals(3, queue.pop().intValue());
    // Running the same cell again lowers cell 6 to 3 and lands on 6+3=9, an empty cell with B
    // field 0; 3 differs from 0, so the task only moves on to 2.
    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEquals(2, queue.pop().intValue());
    cu = new CU(10);
    // With both operands direct, whole cells are compared: cells 7-2=5 and 7+1=8 hold identical
    // instructions, so the task skips to 9.
    cu.arena.getInstr(7).beLike(new Instruction(Opcode.CMP, new Operand(Modifier.DIR, -2), new Operand(Modifier.DIR, 1)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 3)));
    cu.arena.getInstr(8).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 3)));
    queue.clear();
    queue.push(7);
    cu.exec(0, queue);
    assertEquals(9, queue.pop().intValue());
    
    // Changing cell 5 makes the two instructions differ, so the task moves on to 8 without
    // skipping.
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.MOV, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 1)));
    queue.clear();
    queue.push(7);
    cu.exec(0, queue);
    assertEquals(8, queue.pop().intValue());
  }
  
  public void testDAT()
  {
    // Cell 0 is the empty DAT, so running it ends the task and no address is pushed back.
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertTrue(queue.isEmpty());

    // Immediate operands don't keep DAT alive, and no cell other than cell 0 changes.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.IMM, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertTrue(queue.isEmpty());
    assertEmpty (new int[] { 0 });

    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.IMM, 1)));
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.IMM, 1)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.IMM, 1)));
    queue.clear();
    // Starting the task at cell 1 instead of cell 0 gives the same result.
    queue.push(1);
    cu.exec(999, queue);
    assertTrue(queue.isEmpty());
    assertEmpty (new int[] { 0, 1, 2 });

    // DAT #1, <1 at cell 0 still evaluates its B operand: the predecrement lowers cell 1's B field
    // from 1 to 0 before the task dies, so operand side effects happen even for DAT.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.PRE, 1)));
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.IMM, 1)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.IMM, 1), new Operand(Modifier.IMM, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertTrue(queue.isEmpty());
    assertEmpty (new int[] { 0, 1, 2 });
    assertEquals(cu.arena.getInstr(1).opB.value, 0);
    assertEquals(cu.arena.getInstr(1), Opcode.DAT, Modifier.IMM, 1, Modifier.IMM, 0);
  }

  public void testJMP()
  {
    // ir is the arena cell itself. Each later step changes ir.opA.value without calling beLike
    // again and depends on that edit reaching the arena.
    Instruction ir = cu.arena.getInstr(0);
    // JMP $2 from cell 0 must put 2 back in the queue as the only address; the B operand plays no
    // part.
    ir.beLike(new Instruction(Opcode.JMP, new Operand(Modifier.DIR, 2), new Operand(Modifier.IMM, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(2, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    // A jump of 0 keeps the task on its own cell.
    ir.opA.value = 0;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(0, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    ir.opA.value = 1;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    ir.opA.value = 9;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(9, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    // Offsets wrap modulo ten: 10 lands on 0, 11 on 1 and 22 on 2.
    ir.opA.value = 10;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(0, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    ir.opA.value = 11;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    ir.opA.value = 22;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(2, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());

    queue.clear();
    queue.push(0);
    // A negative offset must wrap up into range: 0-25=-25 lands on 5, not on a negative address.
    ir.opA.value = -25;
    cu.exec(999, queue);
    assertFalse(queue.isEmpty());
    assertEquals(5, queue.pop().intValue());
    assertEmpty (new int[] { 0 });
    assertTrue(queue.isEmpty());
  }

  public void testDJN() {

    // DJN $3, #1 at cell 0: the immediate B operand is cell 0's own B field, which drops from 1 to
    // 0. Reaching zero means no jump, so the task falls through to 1.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, 3),
                                                new Operand(Modifier.IMM, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, 3, Modifier.IMM, 0);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    // When the counter reaches zero the A offset, here -2, is never used.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, -2),
                                                new Operand(Modifier.IMM, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, -2, Modifier.IMM, 0);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, -22),
                                                new Operand(Modifier.IMM, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, -22, Modifier.IMM, 0);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    // Starting from 0 the counter becomes -1, which is nonzero, so the jump to 0+3=3 is taken.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, 3),
                                                new Operand(Modifier.IMM, 0)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, 3, Modifier.IMM, -1);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(3, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    // A counter of 2 drops to 1, and the jump of -2 wraps to 8.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, -2),
                                                new Operand(Modifier.IMM, 2)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, -2, Modifier.IMM, 1);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(8, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    // A counter of 3 drops to 2, and the jump of 25 wraps to 5.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, 25),
                                                new Operand(Modifier.IMM, 3)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, 25, Modifier.IMM, 2);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(5, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    // A negative counter is still decremented, from -1 to -2, and the jump of -22 wraps to 8.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, -22),
                                                new Operand(Modifier.IMM, -1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, -22, Modifier.IMM, -2);
    assertEmpty (new int[] { 0 });
    assertFalse(queue.isEmpty());
    assertEquals(8, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    // DJN @9, #3: the counter drops to 2, and the indirect A operand goes through cell 9, whose B
    // field 7 gives 9+7=16, wrapping to 6. Cell 9 is only read, never changed.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.IND, 9),
                                                new Operand(Modifier.IMM, 3)));
    cu.arena.getInstr(9).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 2), new Operand(Modifier.DIR, 7)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.IND, 9, Modifier.IMM, 2);
    assertEquals(cu.arena.getInstr(9), Opcode.DAT, Modifier.DIR, 2, Modifier.DIR, 7);
    assertEmpty (new int[] { 0, 9 });
    assertFalse(queue.isEmpty());
    assertEquals(6, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu = new CU(10);
    // The same indirect jump through cell 2 lands on 2+4=6 while the counter drops from 2 to 1.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.IND, 2),
                                                new Operand(Modifier.IMM, 2)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 3), new Operand(Modifier.DIR, 4)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.IND, 2, Modifier.IMM, 1);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 3, Modifier.DIR, 4);
    assertEmpty (new int[] { 0, 2 });
    assertFalse(queue.isEmpty());
    assertEquals(6, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu = new CU(10);
    // With a direct B operand the decrement hits cell 2's B field, from 1 to 0, and cell 0 is left
    // alone; reaching zero means no jump, so the task goes to 1.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, 3),
                                                new Operand(Modifier.DIR, 2)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 3),
                                                new Operand(Modifier.DIR, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, 3, Modifier.DIR, 2);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 3, Modifier.DIR, 0);
    assertEmpty (new int[] { 0, 2 });
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu = new CU(10);
    // A jump offset of 2 changes nothing here, since cell 2's B field still falls from 1 to 0 and
    // the task continues at 1.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, 2),
                                                new Operand(Modifier.DIR, 2)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 4),
                                                new Operand(Modifier.DIR, 1)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, 2, Modifier.DIR, 2);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 4, Modifier.DIR, 0);
    assertEmpty (new int[] { 0, 2 });
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu = new CU(10);
    // Cell 2's B field goes from 6 to 5, which is nonzero, so the jump to 0+2=2 is taken.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.DIR, 2),
                                                new Operand(Modifier.DIR, 2)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 4),
                                                new Operand(Modifier.DIR, 6)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.DIR, 2, Modifier.DIR, 2);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 4, Modifier.DIR, 5);
    assertEmpty (new int[] { 0, 2 });
    assertFalse(queue.isEmpty());
    assertEquals(2, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu = new CU(10);
    // DJN <2, #2: the counter falls to 1. The A operand predecrements cell 2's B field from 4 to 3
    // and points to 2+3=5, where the task jumps; cell 5 is only the destination.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.PRE, 2),
                                                new Operand(Modifier.IMM, 2)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 1),
                                                new Operand(Modifier.DIR, 4)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 3),
                                                new Operand(Modifier.DIR, 5)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.PRE, 2, Modifier.IMM, 1);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 1, Modifier.DIR, 3);
    assertEquals(cu.arena.getInstr(5), Opcode.DAT, Modifier.DIR, 3, Modifier.DIR, 5);
    assertEmpty (new int[] { 0, 2, 5 });
    assertFalse(queue.isEmpty());
    assertEquals(5, queue.pop().intValue());
    assertTrue(queue.isEmpty());

    cu = new CU(10);
    // The counter reaches 0, so no jump is taken, yet cell 2's B field still drops from 4 to 3:
    // the A operand's predecrement happens whether or not the jump is taken.
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DJN,
                                                new Operand(Modifier.PRE, 2),
                                                new Operand(Modifier.IMM, 1)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 1),
                                                new Operand(Modifier.DIR, 4)));
    cu.arena.getInstr(5).beLike(new Instruction(Opcode.DAT,
                                                new Operand(Modifier.DIR, 3),
                                                new Operand(Modifier.DIR, 5)));
    queue.clear();
    queue.push(0);
    cu.exec(999, queue);
    assertEquals(cu.arena.getInstr(0), Opcode.DJN, Modifier.PRE, 2, Modifier.IMM, 0);
    assertEquals(cu.arena.getInstr(2), Opcode.DAT, Modifier.DIR, 1, Modifier.DIR, 3);
    assertEquals(cu.arena.getInstr(5), Opcode.DAT, Modifier.DIR, 3, Modifier.DIR, 5);
    assertEmpty (new int[] { 0, 2, 5 });
    assertFalse(queue.isEmpty());
    assertEquals(1, queue.pop().intValue());
    assertTrue(queue.isEmpty());
  }

  public void testSLT() {

    cu = new CU(10);
    // SLT #4, $3 at cell 1: the B operand is cell 4, with B field 5. 4 is less than 5, so the next
    // cell is skipped and the task goes to 3.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.SLT, new Operand(Modifier.IMM, 4), new Operand(Modifier.DIR, 3)));
    cu.arena.getInstr(4).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 5)));

    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEmpty (new int[] { 1, 2, 4 });
    assertEquals(3, queue.pop().intValue());

    // SLT #3, <7: cell 8's B field drops from 3 to 2, landing on 8+2=10, cell 0, with B field 1. 3
    // is not less than 1, so the task goes to 2.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.SLT, new Operand(Modifier.IMM, 3), new Operand(Modifier.PRE, 7)));
    cu.arena.getInstr(8).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 3)));
    cu.arena.getInstr(0).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 1)));

    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEquals(2, queue.pop().intValue());

    cu = new CU(10);
    // SLT $-2, @3: the A operand is cell 1-2=-1, i.e. cell 9, with B field 3. The B operand goes
    // through cell 4 to 4+2=6, with B field 4. Since 3<4, the task skips to 3.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.SLT, new Operand(Modifier.DIR, -2), new Operand(Modifier.IND, 3)));
    cu.arena.getInstr(9).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 3)));
    cu.arena.getInstr(4).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 2)));
    cu.arena.getInstr(6).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 4)));

    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEquals(3, queue.pop().intValue());

    // SLT @1, $1 at cell 3: the A operand goes through cell 4 (B field 8) to 4+8=12, cell 2, whose
    // B field is 4. The direct B operand is cell 4 itself, with 8. Since 4<8, the task skips to 5.
    cu.arena.getInstr(3).beLike(new Instruction(Opcode.SLT, new Operand(Modifier.IND, 1), new Operand(Modifier.DIR, 1)));
    cu.arena.getInstr(4).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 8)));
    cu.arena.getInstr(2).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 4)));

    queue.clear();
    queue.push(3);
    cu.exec(0, queue);
    assertEquals(5, queue.pop().intValue());
  }

  public void testJMN() {

    // JMN @1, $1 at cell 3: the B operand is cell 4, whose B field 1 is nonzero, so the jump goes
    // through cell 4 to 4+1=5.
    cu.arena.getInstr(3).beLike(new Instruction(Opcode.JMN, new Operand(Modifier.IND, 1), new Operand(Modifier.DIR, 1)));
    cu.arena.getInstr(4).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 1)));

    queue.clear();
    queue.push(3);
    cu.exec(0, queue);
    assertEquals(5, queue.pop().intValue());

    cu = new CU(10);
    // JMN $-2, @3 at cell 1: the B operand goes through cell 4 (B field 2) to cell 6, whose B
    // field is 0, so no jump is taken. The A target, cell 9, goes unused and the task continues at
    // 2.
    cu.arena.getInstr(1).beLike(new Instruction(Opcode.JMN, new Operand(Modifier.DIR, -2), new Operand(Modifier.IND, 3)));
    cu.arena.getInstr(9).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 3)));
    cu.arena.getInstr(4).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 2)));
    cu.arena.getInstr(6).beLike(new Instruction(Opcode.DAT, new Operand(Modifier.DIR, 0), new Operand(Modifier.DIR, 0)));

    queue.clear();
    queue.push(1);
    cu.exec(0, queue);
    assertEquals(2, queue.pop().intValue());

  }

  public void testSPL() {

    // The cell is edited in place rather than replaced; only the opcode and A operand are set, so
    // opB keeps what the fresh arena gave it.
    Instruction ir = cu.arena.getInstr(0);
    ir.opcode = Opcode.SPL;
    ir.opA.modifier = Modifier.DIR;
    ir.opA.value = 3;
    queue.clear();
    queue.push(0);
    cu.exec(9, queue);
    // SPL keeps the current task going on the next cell and adds a new task at 0+3=3; the first
    // pop must return the next cell, so this order is part of the check.
    assertEquals(1, queue.popInt());
    assertEquals(3, queue.popInt());

    // 11 wraps to 1, so both queued addresses are 1; the duplicate is kept, not merged.
    ir.opA.value = 11;
    queue.clear();
    queue.push(0);
    cu.exec(9, queue);
    assertEquals(1, queue.popInt());
    assertEquals(1, queue.popInt());
    
    // -3 wraps to 7.
    ir.opA.value = -3;
    queue.clear();
    queue.push(0);
    cu.exec(9, queue);
    assertEquals(1, queue.popInt());
    assertEquals(7, queue.popInt());
  }

  public void testMOV() {

    // Cell 0 becomes MOV with two direct operands; their values are set before each exec below.
    Instruction ir = cu.arena.getInstr(0);
    ir.opcode = Opcode.MOV;
    ir.opA.modifier = Modifier.DIR;
    ir.opB.modifier = Modifier.DIR;
    // Cell 1 is the source: its opcode, both modifiers and both values all differ from the empty
    // cell, so a partial copy would show.
    Instruction x = cu.arena.getInstr(1);
    x.opcode = Opcode.SPL;
    x.opA.modifier = Modifier.IND;
    x.opB.modifier = Modifier.PRE; // should not change
    x.opA.value = 1;
    x.opB.value = 2;
    
    // MOV $1, $3 copies the whole instruction, opcode and modifiers included, from cell 1 to
    // 0+3=3, and the task moves on to 1.
    ir.opA.value = 1;
    ir.opB.value = 3;
    queue.clear();
    queue.push(0);
    cu.exec(9, queue);
    assertEquals(1, queue.popInt());
    x = cu.arena.getInstr(3);
    assertEquals(x.opcode, Opcode.SPL);
    assertEquals(x.opA.modifier, Modifier.IND); // should not change
    assertEquals(x.opB.modifier, Modifier.PRE); // should not change
    assertEquals(x.opA.value, 1);
    assertEquals(x.opB.value, 2);

    ir.opA.value = 1;
    // 13 wraps to 3, so the same copy lands on cell 3 again.
    ir.opB.value = 13;
    queue.clear();
    queue.push(0);
    cu.exec(9, queue);
    assertEquals(1, queue.popInt());
    x = cu.arena.getInstr(3);
    assertEquals(x.opcode, Opcode.SPL);
    assertEquals(x.opA.modifier, Modifier.IND); // should not change
    assertEquals(x.opB.modifier, Modifier.PRE); // should not change
    assertEquals(x.opA.value, 1);
    assertEquals(x.opB.value, 2);
    
    ir.opA.value = 1;
    // -8 wraps to 2, a cell that held nothing before.
    ir.opB.value = -8;
    queue.clear();
    queue.push(0);
    cu.exec(9, queue);
    assertEquals(1, queue.popInt());
    x = cu.arena.getInstr(2);
    assertEquals(x.opcode, Opcode.SPL);
    assertEquals(x.opA.modifier, Modifier.IND); // should not change
    assertEquals(x.opB.modifier, Modifier.PRE); // should not change
    assertEquals(x.opA.value, 1);
    assertEquals(x.opB.value, 2);
  }

  public void testPRE() {

      // Cell 0 becomes JMP with a predecrement A operand; JMP uses only the A operand.
      Instruction ir = cu.arena.getInstr(0);
      ir.opcode = Opcode.JMP;
      ir.opA.modifier = Modifier.PRE;
      
      Instruction instrToDecr = cu.arena.getInstr(3);
      instrToDecr.opcode = Opcode.SPL;
      instrToDecr.opB.modifier = Modifier.IMM;
      instrToDecr.opB.value = 2;
      
      ir.opA.value = 3; // points to instrToDecr, whose B value gets decremented
      
      queue.clear();
      queue.push(0);
      cu.exec(9, queue);
      assertEquals(1, instrToDecr.opB.value);
      // The decremented B field, now 1, is added to cell 3's address, so the jump goes to 3+1=4.
      assertEquals(4, queue.popInt());
      
  }
}
