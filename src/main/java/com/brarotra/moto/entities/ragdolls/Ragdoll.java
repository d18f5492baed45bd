/*
 * Assembles a ten-piece ragdoll from a shared skinned model and switches it between animated
 * posing and physics simulation. The constructor builds the pieces from the names in Config and
 * links them with revolute joints taken from the model's joint info. It then totals their mass and
 * leaves the ragdoll in posing mode with the bodies inactive. While posing, render draws the model
 * and playPose selects poses. setPhysics activates the bodies at the model's current pose, after
 * which update and render go through the pieces. breakOut removes every joint once and pushes each
 * piece outward.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.skinned2d.PhysicsJointInfo;
import com.brarotra.framework.graphics.skinned2d.SkinnedModel2D;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.physics.RevoluteJoint;
import com.brarotra.framework.resources.AbstractDisposable;

import javax.microedition.khronos.opengles.GL10;

public class Ragdoll extends AbstractDisposable
{
    public static final float bodyHeight = 0.08f * GraphicsManager.screenHeight();
    /**
     * Loaded once at class load, at a height of 8% of the screen. Each Ragdoll wraps this shared
     * model in its own RagdollModel.
     */
    public static final SkinnedModel2D model = RagdollModel.loadModel(bodyHeight);

    private Config config;
    private RagdollModel ragdollModel;
    private Piece[] pieces;
    private RevoluteJoint[] joints;

    private float mass;
    private boolean isPosing;
    private boolean isBroken;
    private Body body;
    /**
     * References into pieces, kept so breakOut and the getters can reach the torso and head
     * without a name lookup.
     */
    private Head head;

    public Ragdoll(Config config)
    {
        this.config = config;
        ragdollModel = new RagdollModel(model);
        assemblyBody();
        setPosing();
    }

    @Override
    protected void disposeInternal()
    {
        // Deletes every piece and drops both arrays.
        for (Piece piece : pieces)
            piece.delete();
        pieces = null;
        joints = null;
    }

    public float getHeadX()
    {
        return head.getX();
    }

    public float getHeadY()
    {
        return head.getY();
    }

    public float getBodyX()
    {
        return body.getX();
    }

    public float getBodyY()
    {
        return body.getY();
    }

    public void render(GL10 gl, float elapsedTime)
    {
        // In posing mode the animated model is drawn; otherwise each physics piece is drawn in
        // array order.
        if (isPosing)
            ragdollModel.render(elapsedTime);
        else for (Piece piece : pieces)
            piece.render(gl, elapsedTime);
    }

    public void update(float elapsedTime)
    {
        if (!isPosing)
            for (Piece piece : pieces)
                piece.update(elapsedTime);
    }

    public void setLinearVelocity(float vX, float vY)
    {
        for (Piece piece : pieces)
            piece.setLinearVelocity(vX, vY);
    }

    public void setVelocity(float vX, float vY, float vAngle)
    {
        for (Piece piece : pieces)
            piece.setLinearVelocity(vX, vY);
        // Every piece gets the linear velocity, but only the torso is given the spin.
        body.setAngularVelocity(vAngle);
    }

    private void setActive(boolean isActive)
    {
        for (Piece piece : pieces)
            piece.setActive(isActive);
    }

    public float getMass()
    {
        return mass;
    }

    public void breakOut(float velocity)
    {
        // The flag makes breakOut act once; later calls return at once.
        if (isBroken)
            return;
        isBroken = true;
        Piece piece;

        // Joints are removed first so each impulse moves its piece independently.
        for (RevoluteJoint joint : joints)
            joint.removeJoint();

        for (int i = 0, count = pieces.length; i < count; i++)
        {
            piece = pieces[i];
            // The push direction runs from the torso centre to the piece.
            float dX = piece.getX() - body.getX();
            float dY = piece.getY() - body.getY();

            if (piece == body)
            {
                // The torso cannot point away from itself, so it is pushed in the direction
                // pointing from the head to the torso.
                dX = (body.getX() - head.getX());
                dY = (body.getY() - head.getY());
            }
            else if (piece == head)
            {
                // This overwrites velocity. The head and every later piece (indices 6 to 9) get a
                // tenth of the original magnitude, and the torso and inner limbs at indices 0 to 4
                // get the full value.
                velocity *= 0.1F;
            }

            float length = MathUtils.length(dX, dY);
            // The impulse is the unit direction times velocity: a direction of (3, 4) has length
            // 5, so a velocity of 10 gives an impulse of (6, 8).
            float impulseRate = velocity / length;
            piece.applyImpulse(dX * impulseRate, dY * impulseRate);
        }
    }

    private Arm createArm(Config.PieceInfo info)
    {
        return new Arm(ragdollModel.model.getImageByName(info.getName()), info.getPhysicsWidthScale(), info.getPhysicsHeightScale());
    }

    private Body createBody(Config.PieceInfo info)
    {
        return new Body(ragdollModel.model.getImageByName(info.getName()), info.getPhysicsWidthScale(), info.getPhysicsHeightScale());
    }

    private Head createHead(Config.PieceInfo info)
    {
        // The head reads only the width scale and uses it as its radius scale.
        return new Head(ragdollModel.model.getImageByName(info.getName()), info.getPhysicsWidthScale());
    }

    /**
     * A linear search by image name that returns null when no piece matches.
     */
    private Piece getPieceByName(String name)
    {
        for (Piece piece : pieces)
            if (piece.getName().equals(name))
                return piece;
        return null;
    }

    private void assemblyBody()
    {
        // On a rebuild, the existing pieces are disposed first.
        if (pieces != null || joints != null)
            dispose();

        // The array order fixes the physics draw order: inner legs and arms, then torso, head and
        // outer legs and arms. The torso is at index 4 and the head at index 5.
        pieces = new Piece[10];
        // There is one joint slot per model joint entry, so the model must supply at most nine
        // entries.
        joints = new RevoluteJoint[9];
        
        pieces[0] = createArm(config.legInside0);
        pieces[1] = createArm(config.legInside1);
        pieces[2] = createArm(config.armInside0);
        pieces[3] = createArm(config.armInside1);
        pieces[4] = body = createBody(config.body);
        pieces[5] = head = createHead(config.head);
        pieces[6] = createArm(config.legOutside0);
        pieces[7] = createArm(config.legOutside1);
        pieces[8] = createArm(config.armOutside0);
        pieces[9] = createArm(config.armOutside1);

        for (int i = 0; i < joints.length; i++)
            joints[i] = new RevoluteJoint();

        // The torso is the root, fixed at the origin with angle 0. Joint placement positions every
        // other piece relative to already placed ones.
        body.setPosition(0, 0);
        body.setAngle(0);

        int index = 0;
        Vector2 anchorOffset0 = new Vector2();
        Vector2 anchorOffset1 = new Vector2();

        PhysicsJointInfo[] physicsJointInfos = ragdollModel.model.getPhysicsJointInfos();
        for (PhysicsJointInfo info : physicsJointInfos)
        {
            // The offsets are fractions of each piece's size and are scaled in adjustPiece; the
            // angle limits are fractions of pi, so 0.5 means 90 degrees.
            anchorOffset0.set(info.offsetX0, info.offsetY0);
            anchorOffset1.set(info.offsetX1, info.offsetY1);

            // Both node names must match pieces; a missing name yields null and the joint creation
            // that follows fails.
            Piece piece0 = getPieceByName(info.node0.name);
            Piece piece1 = getPieceByName(info.node1.name);
            // Entries are processed in model order, so each piece0 must already be placed for
            // piece1 to land correctly.
            createJoint(piece0, piece1, anchorOffset0, anchorOffset1, joints[index++], (float) Math.PI * info.lowerAngle, (float) Math.PI * info.upperAngle);
        }

        // The mass is summed only after every fixture exists, so it covers the whole ragdoll.
        mass = 0;
        for (Piece piece : pieces)
            mass += piece.getBody().GetMass();
        isBroken = false;
    }

    public void setPosing()
    {
        setActive(false);
        ragdollModel.setInsideActive(false);
        isPosing = true;
    }

    public void setPhysics()
    {
        setActive(true);
        ragdollModel.setInsideActive(true);
        // Pieces copy the model pose before the mode flips, so simulation starts from the pose
        // last shown.
        syncModelPostion();
        isPosing = false;
    }

    public void setPosition(float bodyX, float bodyY, float bodyAngle)
    {
        ragdollModel.model.setOri(bodyX, bodyY, bodyAngle, true);
    }

    public void setBodyPosition(float bodyX, float bodyY, float bodyAngle)
    {
        ragdollModel.model.setOri(bodyX, bodyY, bodyAngle, false);
    }

    private void syncModelPostion()
    {
        for (Piece piece : pieces)
            piece.syncModelPosition();
    }

    private void createJoint(Piece part0, Piece part1, Vector2 anchorOffset0, Vector2 anchorOffset1, RevoluteJoint joint, float lowerAngle, float upperAngle)
    {
        adjustPiece(part0, part1, anchorOffset0, anchorOffset1, 0);
        // adjustPiece has turned anchorOffset0 into the world anchor point, which becomes the
        // joint anchor.
        joint.jointBodies(part0.getBody(), part1.getBody(), anchorOffset0.X, anchorOffset0.Y, lowerAngle, upperAngle);
    }

    private void adjustPiece(Piece part0, Piece part1, Vector2 anchorOffset0, Vector2 anchorOffset1, float angleOffset)
    {
        // Example: part0 sits at (100, 50) with angle 0 and height 40, so an offset of (0, 0.5)
        // becomes an anchor at (100, 70). A part1 with height 30 and offset (0, -0.5) gives (0,
        // -15), so part1 is placed at (100, 85). Both offset vectors are modified in place.
        anchorOffset0.X *= part0.getWidth();
        anchorOffset0.Y *= part0.getHeight();
        anchorOffset0.RotateVector(part0.getAngle());
        anchorOffset0.add(part0.getX(), part0.getY());

        // createJoint always passes 0, so part1 takes part0's angle.
        float angle = part0.getAngle() + angleOffset;
        anchorOffset1.X *= part1.getWidth();
        anchorOffset1.Y *= part1.getHeight();
        anchorOffset1.RotateVector(angle);
        part1.setPosition(anchorOffset0.X - anchorOffset1.X, anchorOffset0.Y - anchorOffset1.Y);
        part1.setAngle(angle);
    }

    public boolean isIdInside(int id)
    {
        for (Piece piece : pieces)
            if (piece.getId() == id)
                return true;
        return false;
    }

    public Body getBody()
    {
        return body;
    }

    public Head getHead()
    {
        return head;
    }

    public Piece[] getPieces()
    {
        return pieces;
    }

    public boolean isBroken()
    {
        return isBroken;
    }

    public void playPose(int index)
    {
        // Ignored outside posing mode, because the model is then neither updated from poses nor
        // drawn.
        if (isPosing)
            ragdollModel.playPose(index);
    }

    /**
     * The image names and physics scales for the ten parts, passed positionally; for the head, the
     * width scale is the radius scale.
     */
    public static class Config
    {
        public PieceInfo head;
        public PieceInfo body;
        public PieceInfo armInside0;
        public PieceInfo armInside1;
        public PieceInfo legInside0;
        public PieceInfo legInside1;
        public PieceInfo armOutside0;
        public PieceInfo armOutside1;
        public PieceInfo legOutside0;
        public PieceInfo legOutside1;

        public Config(PieceInfo head, PieceInfo body, PieceInfo armInside0, PieceInfo armInside1, PieceInfo legInside0, PieceInfo legInside1, PieceInfo armOutside0, PieceInfo armOutside1, PieceInfo legOutside0, PieceInfo legOutside1)
        {
            this.head = head;
            this.body = body;
            this.armInside0 = armInside0;
            this.armInside1 = armInside1;
            this.legInside0 = legInside0;
            this.legInside1 = legInside1;
            this.armOutside0 = armOutside0;
            this.armOutside1 = armOutside1;
            this.legOutside0 = legOutside0;
            this.legOutside1 = legOutside1;
        }

        public static class PieceInfo
        {
            private String name;
            private float physicsWidthScale;
            private float physicsHeightScale;

            public PieceInfo(String name, float physicsWidthScale, float physicsHeightScale)
            {
                this.name = name;
                this.physicsWidthScale = physicsWidthScale;
                this.physicsHeightScale = physicsHeightScale;
            }

            public String getName()
            {
                return name;
            }

            public float getPhysicsWidthScale()
            {
                return physicsWidthScale;
            }

            public float getPhysicsHeightScale()
            {
                return physicsHeightScale;
            }
        }
    }
}
